/*
 * Tail-dialog style using the h_4 style resource that loads the first AdInfo's image into the
 * inherited imageView. It does nothing further when no info exists or isAvailable rejects the URL.
 */
package com.fenvenex.xm.view.tailstyle;

import android.app.Activity;

import com.fenvenex.sdk.res.StyleIds;
import com.fenvenex.shadow.base.AdSdkManager;
import com.fenvenex.xm.AdInfo;
import com.fenvenex.xm.core.AdItem;
import com.fenvenex.xm.core.ImageLoader;
import com.fenvenex.xm.dialog.TouchListener;

import java.util.List;

public class TailStyleH4 extends TailStyleBase {

    public TailStyleH4(Activity activity, AdItem adItem, TouchListener listener) {
        super(activity, adItem, listener);
    }

    @Override
    protected void initViews() {
        List<AdInfo> adInfoList = adItem.getAdInfoList();
        AdInfo info = adInfoList != null && !adInfoList.isEmpty() ? adInfoList.get(0) : null;
        if (info != null) {
            if (AdSdkManager.getInstance().isAvailable(info.getImageUrl())) {
                // The view-targeted load leaves all sizing to the layout, since no callback is
                // attached.
                ImageLoader.getInstance().load(context, imageView, info.getImageUrl());
            }
        }
    }

    @Override
    protected int getStyleRes() {
        return StyleIds.xm_tail_dialog_style_h_4;
    }
}
