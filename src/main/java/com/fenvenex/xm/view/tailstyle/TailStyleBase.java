package com.fenvenex.xm.view.tailstyle;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvenex.sdk.res.ViewIds;
import com.fenvenex.shadow.base.AdSdkManager;
import com.fenvenex.xm.ClickInfo;
import com.fenvenex.xm.core.AdItem;
import com.fenvenex.xm.core.ImageLoader;
import com.fenvenex.xm.dialog.TouchListener;
import com.fenvenex.xm.view.RatingView;

/**
 * 尾部弹窗样式的基类：构造时只保存参数，getView 首次调用时创建视图，绑定公共部分后再调 initViews
 * （子类的字段在 super() 之后才初始化，所以构造函数里不能调 initViews）
 */
public abstract class TailStyleBase implements View.OnClickListener {

    protected final Activity context;
    protected final AdItem adItem;
    protected View rootView;
    protected View actionView;
    protected ImageView imageView;
    protected View container;
    private final TouchListener listener;
    /**
     * Shared by all touch targets; holds the last down/up recorded on whichever view was touched.
     */
    private final ClickInfo clickInfo = new ClickInfo();

    public TailStyleBase(Activity activity, AdItem adItem, TouchListener listener) {
        this.context = activity;
        this.adItem = adItem;
        this.listener = listener;
    }

    protected abstract void initViews();

    protected abstract int getStyleRes();

    public View getView() {
        // Built once; later calls return the same view and don't rerun initViews.
        if (rootView != null) {
            return rootView;
        }
        // Inflated without a parent, so the layout_* attributes on the root are not applied.
        rootView = LayoutInflater.from(context).inflate(getStyleRes(), null);
        actionView = rootView.findViewById(ViewIds.xm_tv_action);
        imageView = rootView.findViewById(ViewIds.xm_iv_image);
        container = rootView.findViewById(ViewIds.xm_container);
        bindAdInfo();

        // 整个弹窗都可点击，样式可以在 initViews 里收回
        View.OnTouchListener touchRecorder = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    clickInfo.setSize(v.getWidth(), v.getHeight());
                    clickInfo.setDown((int) event.getX(), (int) event.getY());
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    clickInfo.setUp((int) event.getX(), (int) event.getY());
                }
                // false lets the click listener still receive the event.
                return false;
            }
        };
        View llRoot = rootView.findViewById(ViewIds.xm_ll_root);
        // xm_ll_root is optional in a layout; actionView and xm_iv_close must be present.
        if (llRoot != null) {
            llRoot.setOnClickListener(this);
            llRoot.setOnTouchListener(touchRecorder);
        }
        actionView.setOnClickListener(this);
        actionView.setOnTouchListener(touchRecorder);
        rootView.findViewById(ViewIds.xm_iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClose();
            }
        });
        // Runs last, so subclasses see the bound fields and can replace the listeners set above.
        initViews();
        return rootView;
    }

    private void bindAdInfo() {
        TextView titleView = rootView.findViewById(ViewIds.xm_tv_title);
        if (titleView != null) {
            // App name is preferred; title is used when it is empty.
            titleView.setText(TextUtils.isEmpty(adItem.getAppName()) ? adItem.getTitle() : adItem.getAppName());
        }
        TextView descView = rootView.findViewById(ViewIds.xm_tv_desc);
        if (descView != null) {
            descView.setText(adItem.getDescription());
        }
        // The layout's own button text stays when the ad has none; actionView must be a TextView.
        if (!TextUtils.isEmpty(adItem.getButtonText())) {
            ((TextView) actionView).setText(adItem.getButtonText());
        }
        ImageView iconView = rootView.findViewById(ViewIds.xm_iv_icon);
        if (iconView != null && AdSdkManager.getInstance().isAvailable(adItem.getIconUrl())) {
            ImageLoader.getInstance().load(context, iconView, adItem.getIconUrl());
        }
        RatingView ratingView = rootView.findViewById(ViewIds.xm_rating);
        if (ratingView != null) {
            // The rating is hidden when absent, otherwise shown out of 5.
            if (TextUtils.isEmpty(adItem.getRating())) {
                ratingView.setVisibility(View.GONE);
            } else {
                ratingView.setStarsAndRating("5", adItem.getRating());
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Passes the touch coordinates recorded for this click.
        listener.onClick(v, clickInfo);
    }

    protected void onCountdownFinished() {
        listener.onCountdownFinished();
    }
}
