package com.xm.business;

import com.drarelin.dfj.R;

/**
 * 更新弹窗使用的资源 id
 */
public class BusinessResources {

    /**
     * Each constant copies the R value of the same name in com.drarelin.dfj. Renaming a resource
     * there must be reflected here.
     */
    public static class id {
        public static final int tv_update_button = R.id.tv_update_button;
        public static final int tv_update_dsc = R.id.tv_update_dsc;
        public static final int ll_progress = R.id.ll_progress;
        public static final int tv_loading_update = R.id.tv_loading_update;
        public static final int progressBar_update = R.id.progressBar_update;
        public static final int btn_cancel = R.id.btn_cancel;
        public static final int btn_ok = R.id.btn_ok;
    }

    public static class layout {
        public static final int update_version_dialog_enforcement = R.layout.update_version_dialog_enforcement;
        public static final int update_version_dialog_not_enforcement = R.layout.update_version_dialog_not_enforcement;
    }

    public static class string {
        public static final int up_version_downing_now = R.string.up_version_downing_now;
        public static final int up_version_promptly_install = R.string.up_version_promptly_install;
    }

    public static class style {
        public static final int ActionSheetDialogStyle = R.style.ActionSheetDialogStyle;
    }
}
