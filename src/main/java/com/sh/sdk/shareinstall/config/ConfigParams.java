/*
 * Describes the look of the one-tap login authorisation page: navigation bar, background, logo,
 * masked phone number, slogan, login button, switch link and privacy line. Each part is a set of
 * private fields with fixed initial values, read back through getters. Extending data.AuthConfig
 * lets an instance travel as that base type, for example through AuthManager.setConfig.
 * AuthManager.getConfig returns it again only after an instanceof check, so it is recovered as
 * this class, while any other AuthConfig reads as null.
 */
package com.sh.sdk.shareinstall.config;

/**
 * 联通一键登录授权页样式。字段的默认值就是授权页的默认样式。
 */
public class ConfigParams extends com.sh.sdk.shareinstall.data.AuthConfig {

    // 颜色为 ARGB，尺寸与偏移为 dp/sp；协议区间为 privacyText 的下标，-1 表示不设链接
    private boolean navTransparent = false;
    /**
     * Every default colour here has the alpha byte 0xFF, so all of them are fully opaque;
     * 0xFFFFFFFF is opaque white.
     */
    private int navColor = 0xFFFFFFFF;
    private String navText = "一键登录";
    private int navTextColor = 0xFF333333;
    private int navTextSize = 17;
    /**
     * The background name and type both start as null, whereas the back icon and the logo start
     * with a named resource.
     */
    private String backgroundImageName = null;
    private String backgroundImageType = null;
    /**
     * Images are given as a resource name paired with a resource type string; the back icon and
     * the logo both use the drawable type.
     */
    private String navBackIconName = "shareinstall_back";
    private String navBackIconType = "drawable";
    private boolean logoHidden = false;
    /**
     * The logo defaults to a 70 by 70 box with a vertical offset of 40, in the units the class
     * comment gives.
     */
    private int logoWidth = 70;
    private int logoHeight = 70;
    private int logoOffsetY = 40;
    private String logoImageName = "shareinstall_logo";
    private String logoImageType = "drawable";
    private int numberColor = 0xFF333333;
    private int numberSize = 24;
    private int numberOffsetY = 20;
    private int sloganColor = 0xFF999999;
    private int sloganSize = 12;
    private int sloganOffsetY = 10;
    private String loginButtonText = "本机号码一键登录";
    private int loginButtonTextColor = 0xFFFFFFFF;
    private int loginButtonTextSize = 16;
    private int loginButtonOffsetY = 30;
    /**
     * Unlike the icon and the logo, the button background is a single name with no matching type
     * field.
     */
    private String loginButtonBackground = "shareinstall_button";
    private String switchText = "其他方式登录";
    private int switchTextColor = 0xFF333333;
    private int switchTextSize = 14;
    private int switchOffsetY = 20;
    private int privacyTextColor = 0xFF999999;
    private int privacyTextSize = 12;
    /**
     * The privacy check box starts unchecked, and its drawable name starts as null.
     */
    private boolean privacyChecked = false;
    private int privacyOffsetBottomY = 30;
    private String checkBoxDrawable = null;
    /**
     * Worked range: in this text, indices 5 to 12 hold the eight characters 《认证服务条款》 with both
     * brackets, so an operatorPrivacyEnd of 13 is the index just past the closing bracket.
     */
    private String privacyText = "登录即同意《认证服务条款》并授权获取本机号码";
    private int operatorPrivacyStart = 5;
    private int operatorPrivacyEnd = 13;
    /**
     * Links have their own colour field, apart from privacyTextColor.
     */
    private int privacyLinkColor = 0xFF1E88E5;
    /**
     * Both extra links start switched off, with start and end at -1 and an empty URL; each link is
     * described by the same start, end and URL triple.
     */
    private int privacyOneStart = -1;
    private int privacyOneEnd = -1;
    private String privacyOneUrl = "";
    private int privacyTwoStart = -1;
    private int privacyTwoEnd = -1;
    private String privacyTwoUrl = "";

    public boolean isNavTransparent() {
        return navTransparent;
    }

    public int getNavColor() {
        return navColor;
    }

    public String getNavText() {
        return navText;
    }

    public int getNavTextColor() {
        return navTextColor;
    }

    public int getNavTextSize() {
        return navTextSize;
    }

    public String getBackgroundImageName() {
        return backgroundImageName;
    }

    public String getBackgroundImageType() {
        return backgroundImageType;
    }

    public String getNavBackIconName() {
        return navBackIconName;
    }

    public String getNavBackIconType() {
        return navBackIconType;
    }

    public boolean isLogoHidden() {
        return logoHidden;
    }

    public int getLogoWidth() {
        return logoWidth;
    }

    public int getLogoHeight() {
        return logoHeight;
    }

    public int getLogoOffsetY() {
        return logoOffsetY;
    }

    public String getLogoImageName() {
        return logoImageName;
    }

    public String getLogoImageType() {
        return logoImageType;
    }

    public int getNumberColor() {
        return numberColor;
    }

    public int getNumberSize() {
        return numberSize;
    }

    public int getNumberOffsetY() {
        return numberOffsetY;
    }

    public int getSloganColor() {
        return sloganColor;
    }

    public int getSloganSize() {
        return sloganSize;
    }

    public int getSloganOffsetY() {
        return sloganOffsetY;
    }

    public String getLoginButtonText() {
        return loginButtonText;
    }

    public int getLoginButtonTextColor() {
        return loginButtonTextColor;
    }

    public int getLoginButtonTextSize() {
        return loginButtonTextSize;
    }

    public int getLoginButtonOffsetY() {
        return loginButtonOffsetY;
    }

    public String getLoginButtonBackground() {
        return loginButtonBackground;
    }

    public String getSwitchText() {
        return switchText;
    }

    public int getSwitchTextColor() {
        return switchTextColor;
    }

    public int getSwitchTextSize() {
        return switchTextSize;
    }

    public int getSwitchOffsetY() {
        return switchOffsetY;
    }

    public int getPrivacyTextColor() {
        return privacyTextColor;
    }

    public int getPrivacyTextSize() {
        return privacyTextSize;
    }

    public boolean isPrivacyChecked() {
        return privacyChecked;
    }

    public int getPrivacyOffsetBottomY() {
        return privacyOffsetBottomY;
    }

    public String getCheckBoxDrawable() {
        return checkBoxDrawable;
    }

    public String getPrivacyText() {
        return privacyText;
    }

    public int getOperatorPrivacyStart() {
        return operatorPrivacyStart;
    }

    public int getOperatorPrivacyEnd() {
        return operatorPrivacyEnd;
    }

    public int getPrivacyLinkColor() {
        return privacyLinkColor;
    }

    public int getPrivacyOneStart() {
        return privacyOneStart;
    }

    public int getPrivacyOneEnd() {
        return privacyOneEnd;
    }

    public String getPrivacyOneUrl() {
        return privacyOneUrl;
    }

    public int getPrivacyTwoStart() {
        return privacyTwoStart;
    }

    public int getPrivacyTwoEnd() {
        return privacyTwoEnd;
    }

    public String getPrivacyTwoUrl() {
        return privacyTwoUrl;
    }
}
