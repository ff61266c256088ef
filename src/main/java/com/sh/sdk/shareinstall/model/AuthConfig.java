package com.sh.sdk.shareinstall.model;

/**
 * 移动一键登录授权页样式。字段的默认值就是授权页的默认样式。
 */
public class AuthConfig extends com.sh.sdk.shareinstall.data.AuthConfig {

    // 颜色为 ARGB，尺寸与偏移为 dp/sp；协议区间为 privacyText 的下标，-1 表示不设链接
    private boolean navTransparent = false;
    /**
     * There are no setters in this class, so every instance carries exactly these defaults. The
     * fields mirror config.ConfigParams under other names, such as navReturnImgName versus
     * navBackIconName and firstPrivacy versus privacyOne. Keep the two default sets in step.
     * 0xFFFFFFFF has alpha 0xFF, so it is fully opaque white.
     */
    private int navColor = 0xFFFFFFFF;
    private String navText = "一键登录";
    private int navTextColor = 0xFF333333;
    private int navTextSize = 17;
    /**
     * Images are given as resource name plus resource type pairs, e.g. "shareinstall_back" in
     * "drawable". The background pair is null in both parts by default.
     */
    private String backgroundImgName = null;
    private String backgroundImgType = null;
    private String navReturnImgName = "shareinstall_back";
    private String navReturnImgType = "drawable";
    private boolean logoHidden = false;
    private int logoWidth = 70;
    private int logoHeight = 70;
    private int logoOffsetY = 40;
    private String logoImgName = "shareinstall_logo";
    private String logoImgType = "drawable";
    private int numberColor = 0xFF333333;
    private int numberSize = 24;
    private int numberOffsetY = 20;
    private int sloganTextColor = 0xFF999999;
    private int sloganTextSize = 12;
    private int sloganOffsetY = 10;
    private String loginBtnText = "本机号码一键登录";
    private int loginBtnTextColor = 0xFFFFFFFF;
    private int loginBtnTextSize = 16;
    private int loginBtnOffsetY = 30;
    /**
     * A resource name only. Unlike the logo and return icon, it has no type field.
     */
    private String loginBtnImgName = "shareinstall_button";
    private String switchText = "其他方式登录";
    private int switchTextColor = 0xFF333333;
    private int switchTextSize = 14;
    private int switchOffsetY = 20;
    private int privacyTextColor = 0xFF999999;
    private int privacyTextSize = 12;
    /**
     * The agreement checkbox starts unchecked, and checkboxImgName null keeps its default image.
     */
    private boolean privacyChecked = false;
    private int privacyOffsetBottomY = 30;
    private String checkboxImgName = null;
    private String privacyText = "登录即同意《认证服务条款》并授权获取本机号码";
    /**
     * With an exclusive end, 5 to 13 selects exactly 《认证服务条款》 in the default privacyText: 《 is at
     * index 5 and 》 at index 12. Editing the text means moving these indices.
     */
    private int operatorPrivacyStart = 5;
    private int operatorPrivacyEnd = 13;
    private int privacyLinkColor = 0xFF1E88E5;
    /**
     * Each extra link needs start, end and URL together. Both are off by default.
     */
    private int firstPrivacyStart = -1;
    private int firstPrivacyEnd = -1;
    private String firstPrivacyUrl = "";
    private int secondPrivacyStart = -1;
    private int secondPrivacyEnd = -1;
    private String secondPrivacyUrl = "";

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

    public String getBackgroundImgName() {
        return backgroundImgName;
    }

    public String getBackgroundImgType() {
        return backgroundImgType;
    }

    public String getNavReturnImgName() {
        return navReturnImgName;
    }

    public String getNavReturnImgType() {
        return navReturnImgType;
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

    public String getLogoImgName() {
        return logoImgName;
    }

    public String getLogoImgType() {
        return logoImgType;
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

    public int getSloganTextColor() {
        return sloganTextColor;
    }

    public int getSloganTextSize() {
        return sloganTextSize;
    }

    public int getSloganOffsetY() {
        return sloganOffsetY;
    }

    public String getLoginBtnText() {
        return loginBtnText;
    }

    public int getLoginBtnTextColor() {
        return loginBtnTextColor;
    }

    public int getLoginBtnTextSize() {
        return loginBtnTextSize;
    }

    public int getLoginBtnOffsetY() {
        return loginBtnOffsetY;
    }

    public String getLoginBtnImgName() {
        return loginBtnImgName;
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

    public String getCheckboxImgName() {
        return checkboxImgName;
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

    public int getFirstPrivacyStart() {
        return firstPrivacyStart;
    }

    public int getFirstPrivacyEnd() {
        return firstPrivacyEnd;
    }

    public String getFirstPrivacyUrl() {
        return firstPrivacyUrl;
    }

    public int getSecondPrivacyStart() {
        return secondPrivacyStart;
    }

    public int getSecondPrivacyEnd() {
        return secondPrivacyEnd;
    }

    public String getSecondPrivacyUrl() {
        return secondPrivacyUrl;
    }
}
