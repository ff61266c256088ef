/*
 * Tail-dialog style that shows the first ad image and, when it is landscape, stretches it to the
 * full screen width. It then lays a same-sized cover view over the image and pushes the dialog
 * container down by the image's height. initViews picks the first AdInfo, and loadCoverImage loads
 * its URL asynchronously. All resizing happens in the success callback, while a failed load
 * changes nothing.
 */
package com.fenvenex.xm.view.tailstyle;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fenvenex.sdk.res.StyleIds;
import com.fenvenex.sdk.res.ViewIds;
import com.fenvenex.shadow.base.AdSdkManager;
import com.fenvenex.shadow.base.image.ImageLoadCallback;
import com.fenvenex.xm.AdInfo;
import com.fenvenex.xm.core.AdItem;
import com.fenvenex.xm.core.ImageLoader;
import com.fenvenex.xm.dialog.TouchListener;

import java.util.List;

/**
 * 横图铺满屏宽并显示遮罩层的尾部弹窗样式
 */
public class ShadowCoverImageStyle extends TailStyleBase {
    /**
     * Overlay kept the same size as the stretched image; it is made visible only once a landscape
     * image has been sized.
     */
    private View coverView;

    public ShadowCoverImageStyle(Activity activity, AdItem adItem, TouchListener listener) {
        super(activity, adItem, listener);
    }

    @Override
    protected void initViews() {
        //初始化控件
        coverView = rootView.findViewById(ViewIds.xm_shadow_cover);
        List<AdInfo> adInfos = adItem.getAdInfoList();
        // A null or empty list yields no info, so no image is loaded and the layout stays as
        // inflated.
        AdInfo info = adInfos != null && !adInfos.isEmpty() ? adInfos.get(0) : null;
        if (info != null) {
            // The URL must pass isAvailable before any load is started.
            if (AdSdkManager.getInstance().isAvailable(info.getImageUrl())) {
                loadCoverImage(info.getImageUrl(), imageView);
            }
        }
    }

    @Override
    protected int getStyleRes() {
        return StyleIds.xm_tail_dialog_style8;
    }

    private void loadCoverImage(String imgUrl, final ImageView iv) {
        ImageLoader.getInstance().load(context, imgUrl, new ImageLoadCallback() {
            @Override
            public void onSuccess(Object image) {
                int newWidth = 0;
                int newHeight = 0;
                Drawable drawable = null;
                if (image instanceof Bitmap) {
                    Bitmap oldBitmap = (Bitmap) image;
                    // For a Bitmap the size comes from its pixel dimensions; a plain Drawable
                    // falls back to its intrinsic size further down.
                    drawable = new BitmapDrawable(oldBitmap);
                    //新的宽度，以这个宽度为标准适配imageView
                    newWidth = oldBitmap.getWidth();
                    newHeight = oldBitmap.getHeight();
                } else if (image instanceof Drawable) {
                    drawable = (Drawable) image;
                }
                // Any other result type leaves drawable null, and the callback does nothing.
                if (drawable != null) {
                    iv.setImageDrawable(drawable);
                    // Both zero means the size was not read from a bitmap, so the drawable's
                    // intrinsic size is used; unknown or non-positive sizes are then turned away
                    // by the two checks below.
                    if (newWidth == 0 && newHeight == 0) {
                        newWidth = drawable.getIntrinsicWidth();
                        newHeight = drawable.getIntrinsicHeight();
                    }
                    if (newHeight >= newWidth) {
                        //只适配横图，竖图和方图不进行调整
                        return;
                    }
                    if (newHeight <= 0 || newWidth <= 0) {
                        //不处理
                        return;
                    }
                    //宽度拉伸为全屏
                    int screenWidth = AdSdkManager.getInstance().getScreenWidth(context);
                    // Keeps the aspect ratio. For example, an 800x400 image on a 1080-wide screen
                    // gives 400*1080/800 = 540 px. Multiplying first means the integer division
                    // truncates only once.
                    int remeasureHeight = newHeight * screenWidth / newWidth;
                    //设置imageView的宽高
                    ViewGroup.LayoutParams imageParams = iv.getLayoutParams();
                    imageParams.width = screenWidth;
                    imageParams.height = remeasureHeight;
                    iv.setLayoutParams(imageParams);
                    //设置coverView
                    ViewGroup.LayoutParams coverParams = coverView.getLayoutParams();
                    coverParams.width = screenWidth;
                    coverParams.height = remeasureHeight;
                    coverView.setLayoutParams(coverParams);
                    coverView.setVisibility(View.VISIBLE);
                    //设置dialog顶端位置
                    ViewGroup.MarginLayoutParams containerParams = (ViewGroup.MarginLayoutParams) container.getLayoutParams();
                    containerParams.topMargin = remeasureHeight;
                    container.setLayoutParams(containerParams);
                }
            }

            @Override
            public void onFailure(Exception ex) {
            }
        });
    }
}
