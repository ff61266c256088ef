/*
 * Plain mutable holder for three text values and six long counters, each with a getter and a
 * setter that store and return the value unchanged, with no checks.
 */
package com.sh.sdk.shareinstall.data;

public class AppUsageInfo {
    /**
     * The text fields start as the four-letter string "null", not a Java null, so an untouched
     * object returns that text; the long counters start at 0, and a setter given a real null
     * replaces the text default with null.
     */
    private String text1 = "null";

    private long number1;
    private long number2;
    private long number3;
    private long number4;
    private long number5;
    private long number6;

    private String text2 = "null";
    private String text3 = "null";

    public String getText1() {
        return text1;
    }

    public void setText1(String text1) {
        this.text1 = text1;
    }

    public long getNumber1() {
        return number1;
    }

    public void setNumber1(long number1) {
        this.number1 = number1;
    }

    public long getNumber2() {
        return number2;
    }

    public void setNumber2(long number2) {
        this.number2 = number2;
    }

    public long getNumber3() {
        return number3;
    }

    public void setNumber3(long number3) {
        this.number3 = number3;
    }

    public long getNumber4() {
        return number4;
    }

    public void setNumber4(long number4) {
        this.number4 = number4;
    }

    public long getNumber5() {
        return number5;
    }

    public void setNumber5(long number5) {
        this.number5 = number5;
    }

    public long getNumber6() {
        return number6;
    }

    public void setNumber6(long number6) {
        this.number6 = number6;
    }

    public String getText2() {
        return text2;
    }

    public void setText2(String text2) {
        this.text2 = text2;
    }

    public String getText3() {
        return text3;
    }

    public void setText3(String text3) {
        this.text3 = text3;
    }

}
