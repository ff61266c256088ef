package com.xm.common.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xm.business.util.DensityUtils;

/**
 * 页面标题栏：左侧返回键与关闭键、居中标题、右侧图片键、底部分割线
 */
public class TitleBar extends RelativeLayout {

    private TextView leftBtn;
    private TextView leftSecondBtn;
    private TextView titleText;
    private ImageView rightImgBtn;
    private View divider;

    private LeftButtonListener leftButtonListener;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        int padding = DensityUtils.dp2px(12);
        leftBtn = newButton(context, "返回", padding);
        leftBtn.setId(View.generateViewId());
        LayoutParams leftParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        leftParams.addRule(ALIGN_PARENT_LEFT);
        addView(leftBtn, leftParams);
        leftBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (leftButtonListener != null) {
                    leftButtonListener.onLeftClick();
                }
            }
        });

        // 关闭键：网页有历史时显示，直接关闭页面
        leftSecondBtn = newButton(context, "关闭", padding);
        leftSecondBtn.setVisibility(GONE);
        LayoutParams secondParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        secondParams.addRule(RIGHT_OF, leftBtn.getId());
        addView(leftSecondBtn, secondParams);
        leftSecondBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
            }
        });

        titleText = new TextView(context);
        titleText.setTextColor(Color.BLACK);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleText.setSingleLine(true);
        titleText.setGravity(Gravity.CENTER);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        titleParams.addRule(CENTER_IN_PARENT);
        addView(titleText, titleParams);

        rightImgBtn = new ImageView(context);
        rightImgBtn.setVisibility(GONE);
        LayoutParams rightParams = new LayoutParams(DensityUtils.dp2px(44), LayoutParams.MATCH_PARENT);
        rightParams.addRule(ALIGN_PARENT_RIGHT);
        addView(rightImgBtn, rightParams);

        divider = new View(context);
        divider.setBackgroundColor(Color.LTGRAY);
        divider.setVisibility(GONE);
        LayoutParams dividerParams = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
        dividerParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(divider, dividerParams);
    }

    private TextView newButton(Context context, String text, int padding) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextColor(Color.DKGRAY);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        button.setGravity(Gravity.CENTER);
        button.setPadding(padding, 0, padding, 0);
        return button;
    }

    public void setTitleText(String title) {
        titleText.setText(title);
    }

    public void setTitleVisibility(int visibility) {
        titleText.setVisibility(visibility);
    }

    public void setLeftBtnVisible(boolean visible) {
        leftBtn.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setLeftSecondBtnVisible(boolean visible) {
        leftSecondBtn.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setLeftBtnOnClickListener(LeftButtonListener listener) {
        leftButtonListener = listener;
    }

    public void setRightImgBtnVisibility(int visibility) {
        rightImgBtn.setVisibility(visibility);
    }

    public void setDividerVisible(boolean visible) {
        divider.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * 状态栏颜色，colorRes 为颜色资源
     */
    public void setCustomStatusBarColor(int colorRes) {
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).getWindow().setStatusBarColor(ContextCompat.getColor(getContext(), colorRes));
        }
    }

    public interface LeftButtonListener {
        void onLeftClick();
    }
}
