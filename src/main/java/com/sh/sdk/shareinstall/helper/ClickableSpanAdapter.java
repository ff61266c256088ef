/*
 * Clickable span whose click does nothing unless a subclass overrides onClick; updateDrawState
 * skips the base method, so only underlining is turned off.
 */
package com.sh.sdk.shareinstall.helper;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * 自定义点击字符
 */
public class ClickableSpanAdapter extends ClickableSpan {

    @Override
    public void onClick(View view) {

    }

    @Override
    public void updateDrawState(TextPaint ds) {
        //去掉下划线属性
        ds.setUnderlineText(false);
    }

}
