package com.fenvenex.xm.dialog;

import android.view.View;

import com.fenvenex.xm.ClickInfo;

/**
 * 尾部弹窗的点击与关闭事件
 */
public interface TouchListener {

    /**
     * 点击了广告
     *
     * @param clickInfo 按下与抬起的位置
     */
    void onClick(View view, ClickInfo clickInfo);

    void onClose();

    /**
     * 倒计时结束，可以关闭
     */
    void onCountdownFinished();
}
