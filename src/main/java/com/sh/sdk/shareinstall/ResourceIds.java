package com.sh.sdk.shareinstall;

import com.drarelin.dfj.R;

/**
 * 功能：SDK 使用的资源 id（取自应用的 R）
 */
public class ResourceIds {

    /**
     * Each value is read from com.drarelin.dfj.R, so resources with these names must exist in that
     * app, and a rename there must be matched here.
     */
    public static class Layout {
        public static final int cmcc_login_auth_activity = R.layout.cmcc_login_auth_activity;
        public static final int unicom_login_auth_activity = R.layout.unicom_login_auth_activity;
        public static final int cmcc_web_activity = R.layout.cmcc_web_activity;
        public static final int unicom_web_activity = R.layout.unicom_web_activity;
        public static final int remote_notification = R.layout.remote_notification;
        public static final int activity_translucent = R.layout.activity_translucent;
    }

    /**
     * Ids are grouped by the same prefixes as the layouts above; each must exist in the layout
     * that is inflated with it.
     */
    public static class Id {
        public static final int cmcc_rel_root = R.id.cmcc_rel_root;
        public static final int cmcc_title_bar_layout = R.id.cmcc_title_bar_layout;
        public static final int cmcc_auth_rel = R.id.cmcc_auth_rel;
        public static final int cmcc_nav_goback = R.id.cmcc_nav_goback;
        public static final int cmcc_logo = R.id.cmcc_logo;
        public static final int cmcc_nav_text = R.id.cmcc_nav_text;
        public static final int cmcc_mobile_text = R.id.cmcc_mobile_text;
        public static final int cmcc_slogan_text = R.id.cmcc_slogan_text;
        public static final int cmcc_text_other = R.id.cmcc_text_other;
        public static final int cmcc_auth_privacy_text = R.id.cmcc_auth_privacy_text;
        public static final int cmcc_btn_login = R.id.cmcc_btn_login;
        public static final int cmcc_auth_privacy_checkbox = R.id.cmcc_auth_privacy_checkbox;
        public static final int unicom_rel_root = R.id.unicom_rel_root;
        public static final int unicom_title_bar_layout = R.id.unicom_title_bar_layout;
        public static final int unicom_auth_rel = R.id.unicom_auth_rel;
        public static final int unicom_nav_goback = R.id.unicom_nav_goback;
        public static final int unicom_logo = R.id.unicom_logo;
        public static final int unicom_nav_text = R.id.unicom_nav_text;
        public static final int unicom_mobile_text = R.id.unicom_mobile_text;
        public static final int unicom_slogan_text = R.id.unicom_slogan_text;
        public static final int unicom_text_other = R.id.unicom_text_other;
        public static final int unicom_auth_privacy_text = R.id.unicom_auth_privacy_text;
        public static final int unicom_btn_login = R.id.unicom_btn_login;
        public static final int unicom_auth_privacy_checkbox = R.id.unicom_auth_privacy_checkbox;
        public static final int cmcc_web_title_bar_layout = R.id.cmcc_web_title_bar_layout;
        public static final int cmcc_web_nav_goback = R.id.cmcc_web_nav_goback;
        public static final int cmcc_web_nav_text = R.id.cmcc_web_nav_text;
        public static final int cmcc_web_lin = R.id.cmcc_web_lin;
        public static final int unicom_web_title_bar_layout = R.id.unicom_web_title_bar_layout;
        public static final int unicom_web_nav_goback = R.id.unicom_web_nav_goback;
        public static final int unicom_web_nav_text = R.id.unicom_web_nav_text;
        public static final int unicom_web_lin = R.id.unicom_web_lin;
        public static final int root_view = R.id.root_view;
        public static final int text_title = R.id.text_title;
        public static final int text_subtitle = R.id.text_subtitle;
        public static final int image = R.id.image;
        public static final int web_view = R.id.web_view;
    }

    /**
     * Same rule: these drawables must exist under these names in the app's R.
     */
    public static class Drawable {
        public static final int xiaomi = R.drawable.xiaomi;
        public static final int huawei = R.drawable.huawei;
        public static final int oppo = R.drawable.oppo;
        public static final int vivo = R.drawable.vivo;
    }
}
