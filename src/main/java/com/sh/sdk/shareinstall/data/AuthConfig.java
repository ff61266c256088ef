/*
 * Gives both auth page style classes one parent type, so CmccLoginHelper.init and the AuthManager
 * setters can take either style through a single parameter. It declares 17 text fields, 37 int
 * fields and 3 boolean flags, all private, each read through exactly one getter. AuthManager keeps
 * style values as this type and narrows them with instanceof when reading. As a result, an
 * instance of AuthConfig itself, rather than of a subclass, comes back as null from both of
 * AuthManager's style getters.
 */
package com.sh.sdk.shareinstall.data;

/**
 * Common base of the auth page styles: model.AuthConfig (CMCC) and config.ConfigParams (Unicom).
 */
public class AuthConfig {

    /**
     * None of these fields has an initializer, so by Java's rules the ints read 0, the flags false
     * and the texts null until something assigns them.
     */
    private String text1;
    private int number1;
    private int number2;
    private int number3;
    private String text2;
    private int number4;
    private int number5;
    private int number6;
    private int number7;
    private int number8;
    private String text3;
    private int number9;
    private int number10;
    private String text4;
    private int number11;
    private int number12;
    private boolean flag1;
    private int number13;
    private String text5;
    private String text6;
    private int number14;
    private int number15;
    private int number16;
    private int number17;
    private int number18;
    private String text7;
    private String text8;
    private int number19;
    private int number20;
    private String text9;
    private int number21;
    private int number22;
    private String text10;
    private boolean flag2;
    private int number23;
    private String text11;
    private int number24;
    private int number25;
    private String text12;
    private String text13;

    /**
     * A second run of fields, from flag3 to text17, continues the same mix of text, int and flag
     * members after the blank line.
     */
    private boolean flag3;
    private int number26;
    private int number27;
    private int number28;
    private String text14;
    private String text15;
    private int number29;
    private int number30;
    private int number31;
    private int number32;
    private int number33;
    private int number34;
    private String text16;
    private int number35;
    private int number36;
    private int number37;
    private String text17;

    /**
     * Getters are not in field order; each returns its own private field directly, with no default
     * substitution or conversion.
     */
    public String getText8() {
        return text8;
    }

    public String getText10() {
        return text10;
    }

    public boolean isFlag2() {
        return flag2;
    }

    public int getNumber23() {
        return number23;
    }

    public String getText11() {
        return text11;
    }

    public int getNumber24() {
        return number24;
    }

    public int getNumber25() {
        return number25;
    }

    /**
     * The three flags are the only boolean members; isFlag1, isFlag2 and isFlag3 use the is-prefix
     * getter style, while every other getter uses get.
     */
    public boolean isFlag3() {
        return flag3;
    }

    public int getNumber26() {
        return number26;
    }

    public int getNumber27() {
        return number27;
    }

    public int getNumber28() {
        return number28;
    }

    public int getNumber29() {
        return number29;
    }

    public int getNumber30() {
        return number30;
    }

    public int getNumber31() {
        return number31;
    }

    public int getNumber32() {
        return number32;
    }

    public int getNumber33() {
        return number33;
    }

    public int getNumber34() {
        return number34;
    }

    public String getText16() {
        return text16;
    }

    public int getNumber35() {
        return number35;
    }

    public int getNumber36() {
        return number36;
    }

    public int getNumber37() {
        return number37;
    }

    /**
     * Subclasses such as config.ConfigParams inherit these getters alongside their own, and the
     * two sets read different fields, so getText1 on a ConfigParams tells nothing about its
     * getNavText.
     */
    public boolean isFlag1() {
        return flag1;
    }

    public int getNumber13() {
        return number13;
    }

    public int getNumber11() {
        return number11;
    }

    public int getNumber12() {
        return number12;
    }

    public String getText1() {
        return text1;
    }

    /**
     * Ints are returned as raw values with no unit or range enforced here; callers decide how to
     * read them.
     */
    public int getNumber1() {
        return number1;
    }

    public int getNumber2() {
        return number2;
    }

    public int getNumber3() {
        return number3;
    }

    public String getText12() {
        return text12;
    }

    public String getText13() {
        return text13;
    }

    public String getText14() {
        return text14;
    }

    public String getText15() {
        return text15;
    }

    public String getText17() {
        return text17;
    }

    public String getText5() {
        return text5;
    }

    public String getText2() {
        return text2;
    }

    public int getNumber4() {
        return number4;
    }

    public int getNumber5() {
        return number5;
    }

    public int getNumber6() {
        return number6;
    }

    public int getNumber7() {
        return number7;
    }

    public int getNumber8() {
        return number8;
    }

    public String getText3() {
        return text3;
    }

    public int getNumber9() {
        return number9;
    }

    public int getNumber10() {
        return number10;
    }

    public String getText4() {
        return text4;
    }

    public String getText6() {
        return text6;
    }

    public int getNumber14() {
        return number14;
    }

    public int getNumber15() {
        return number15;
    }

    public int getNumber16() {
        return number16;
    }

    public int getNumber17() {
        return number17;
    }

    public int getNumber18() {
        return number18;
    }

    public String getText7() {
        return text7;
    }

    public int getNumber19() {
        return number19;
    }

    public int getNumber20() {
        return number20;
    }

    public String getText9() {
        return text9;
    }

    public int getNumber21() {
        return number21;
    }

    public int getNumber22() {
        return number22;
    }
}
