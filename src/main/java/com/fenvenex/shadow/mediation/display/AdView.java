/*
 * An abstract ad layout that inflates a layout chosen by the subclass into an XMContainer and
 * exposes the standard ad parts (title, media, action button, description, icon, label, render
 * containers, info bar) through getters. The view also acts as its own InfoBarSurface. Download
 * callbacks become DownloadStatus codes, and updateState filters repeats and rapid updates before
 * it sets the action button's text.
 */
package com.fenvenex.shadow.mediation.display;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvenex.shadow.mediation.api.DownloadStatus;
import com.fenvenex.shadow.mediation.display.surface.InfoBarSurface;
import com.fenvenex.shadow.mediation.display.surface.MediaSurface;
import com.fenvenex.shadow.widget.XMContainer;
import com.fenvenex.ui.res.ViewIds;

public abstract class AdView extends LinearLayout implements InfoBarSurface {
    /**
     * Caches the findViewById lookups. Any id that the layout lacks leaves its field null, and the
     * getters pass that null on. A view found under an id but of another type makes the cast throw
     * ClassCastException.
     */
    private static class ViewHolder {
        private LinearLayout titleBar;
        private TextView titleView;
        private MediaSurface mediaView;
        private TextView actionButton;
        private TextView descView;
        private ImageView iconView;
        private ImageView labelView;
        private ViewGroup customRenderContainer;
        private ViewGroup templateRenderContainer;
        private InfoBarSurface infoBar;

        public ViewHolder(LinearLayout advContainer) {
            titleBar = (LinearLayout) advContainer.findViewById(ViewIds.adv_title_bar);
            titleView = (TextView) advContainer.findViewById(ViewIds.adv_title_view);
            mediaView = (MediaSurface) advContainer.findViewById(ViewIds.adv_media_view);
            actionButton = (TextView) advContainer.findViewById(ViewIds.adv_action_view);
            descView = (TextView) advContainer.findViewById(ViewIds.adv_desc_view);
            iconView = (ImageView) advContainer.findViewById(ViewIds.adv_icon_view);
            labelView = (ImageView) advContainer.findViewById(ViewIds.adv_label_view);
            customRenderContainer = (ViewGroup) advContainer.findViewById(ViewIds.adv_custom_render_container);
            templateRenderContainer = (ViewGroup) advContainer.findViewById(ViewIds.adv_template_render_container);
            infoBar = (InfoBarSurface) advContainer.findViewById(ViewIds.adv_info_bar);
        }
    }

    private LinearLayout advContainer;
    private ViewGroup wrapper;
    private ViewHolder viewHolder;
    /**
     * Starts as status 1 with progress 0, the same state onIdle builds, so an onIdle call right
     * after construction is dropped as a duplicate.
     */
    private DownloadStatus currentState = new DownloadStatus(1, 0);
    private long lastUpdateTime;

    public AdView(Context context) {
        super(context);
        initViews(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public AdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public AdView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
    }

    private void initViews(Context context) {
        setOrientation(VERTICAL);

        advContainer = new XMContainer(context);
        advContainer.setOrientation(VERTICAL);
        // getLayoutId is called from the constructor, before the subclass's own fields are
        // initialized, so an override must not depend on them.
        inflate(context, getLayoutId(), advContainer);
        viewHolder = new ViewHolder(advContainer);

        addView(advContainer);
    }

    public abstract int getLayoutId();

    public void setSource(String source) {

    }

    public View getRoot() {
        return this;
    }

    public TextView getTitleView() {
        return viewHolder.titleView;
    }

    public View getTitleBar() {
        return viewHolder.titleBar;
    }

    /**
     * A label inside the media view takes precedence over the layout's own label view.
     */
    public ImageView getLabelView() {
        MediaSurface mediaView = getMediaView();
        if (mediaView != null) {
            return mediaView.getLabelView();
        }
        return viewHolder.labelView;
    }

    public TextView getActionButton() {
        return viewHolder.actionButton;
    }

    public TextView getDescView() {
        return viewHolder.descView;
    }

    public ImageView getIconView() {
        return viewHolder.iconView;
    }

    public MediaSurface getMediaView() {
        return viewHolder.mediaView;
    }

    public ViewGroup getAdvContent() {
        return advContainer;
    }

    public ViewGroup getWrapper() {
        return wrapper;
    }

    public ViewGroup getCustomRenderContainer() {
        return viewHolder.customRenderContainer;
    }

    public ViewGroup getTemplateRenderContainer() {
        return viewHolder.templateRenderContainer;
    }

    public InfoBarSurface getInfoBar() {
        // Falls back to this view when the layout has no separate info bar.
        return viewHolder.infoBar == null ? this : viewHolder.infoBar;
    }

    /**
     * The status codes are 1 idle, 2 downloading, 3 finished, 4 installed, 5 failed and 6 paused.
     */
    @Override
    public void onIdle() {
        updateState(new DownloadStatus(1, 0));
    }

    @Override
    public void onDownloadProgress(int progress) {
        updateState(new DownloadStatus(2, progress));
    }

    @Override
    public void onDownloadPaused(int progress) {
        updateState(new DownloadStatus(6, progress));
    }

    @Override
    public void onDownloadFailed(int progress) {
        updateState(new DownloadStatus(5, progress));
    }

    @Override
    public void onDownloadFinished() {
        updateState(new DownloadStatus(3, 100));
    }

    @Override
    public void onInstalled() {
        updateState(new DownloadStatus(4, 100));
    }

    // Ignores repeated states and same-status updates arriving within 50 ms
    private void updateState(DownloadStatus state) {
        long now = System.currentTimeMillis();
        // Drops a same-status update that arrives within 50 ms of the last accepted one. For
        // example, 10% at t=0 and then 12% at t=30 ms: the second update is dropped and the button
        // keeps showing 10%. A status change, such as 2 to 3, passes this check.
        if (now - lastUpdateTime < 50 && state.getStatus() == currentState.getStatus()) {
            return;
        }
        // Exact repeats of status and progress are dropped no matter how much time has passed.
        if (state.getStatus() == currentState.getStatus() && state.getProgress() == currentState.getProgress()) {
            return;
        }
        // Only accepted updates reset the 50 ms window.
        lastUpdateTime = now;
        currentState = state;

        int type = state.getStatus();
        String text;
        // -1 and any unknown code show "view details". Codes 1, 5 and 6 all show the "download
        // now" label, 3 shows "install now" and 4 shows "open app".
        if (type == -1) {
            text = "查看详情";
        } else if (type == 1) {
            text = "立即下载";
        } else if (type == 2) {
            // While downloading, the button shows the raw progress, for example "42%".
            text = state.getProgress() + "%";
        } else if (type == 3) {
            text = "立即安装";
        } else if (type == 4) {
            text = "打开应用";
        } else if (type == 5) {
            text = "立即下载";
        } else if (type == 6) {
            text = "立即下载";
        } else {
            text = "查看详情";
        }
        TextView actionButton = getActionButton();
        // Layouts without an action view simply skip the text update.
        if (actionButton != null) {
            actionButton.setText(text);
        }
    }
}
