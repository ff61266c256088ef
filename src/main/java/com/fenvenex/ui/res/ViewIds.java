package com.fenvenex.ui.res;

import com.drarelin.dfj.R;

public final class ViewIds {
    /**
     * Each constant copies the id of the same name from com.drarelin.dfj.R. Renaming a resource
     * means renaming the constant here. A layout without the id makes findViewById return null.
     */
    public static final int download_notification_title = R.id.download_notification_title;
    public static final int download_notification_progress = R.id.download_notification_progress;
    public static final int download_notification_progressbar = R.id.download_notification_progressbar;

    // 广告卡片 AdView
    public static final int adv_title_bar = R.id.adv_title_bar;
    public static final int adv_title_view = R.id.adv_title_view;
    public static final int adv_media_view = R.id.adv_media_view;
    public static final int adv_action_view = R.id.adv_action_view;
    public static final int adv_desc_view = R.id.adv_desc_view;
    public static final int adv_icon_view = R.id.adv_icon_view;
    public static final int adv_label_view = R.id.adv_label_view;
    public static final int adv_custom_render_container = R.id.adv_custom_render_container;
    public static final int adv_template_render_container = R.id.adv_template_render_container;
    public static final int adv_info_bar = R.id.adv_info_bar;
}
