package com.fenvenex.xm.core;

import android.content.Context;
import android.widget.ImageView;

import com.fenvenex.shadow.base.AdSdkManager;
import com.fenvenex.shadow.base.image.ImageLoadCallback;

/**
 * 广告SDK的图片加载：保存应用 Context，图片交给宿主的图片加载器
 */
public class ImageLoader {

    private static final ImageLoader INSTANCE = new ImageLoader();

    private static Context context;

    private ImageLoader() {
    }

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    /**
     * Keeps only the application context, so a passed Activity is not held by the static field. A
     * null context throws here.
     */
    public void setContext(Context context) {
        ImageLoader.context = context.getApplicationContext();
    }

    /**
     * Null until setContext has run.
     */
    public Context getContext() {
        return context;
    }

    public void load(Context context, ImageView imageView, String url) {
        AdSdkManager.getInstance().getImageLoader().load(context, imageView, url);
    }

    public void load(Context context, String url, ImageLoadCallback callback) {
        AdSdkManager.getInstance().getImageLoader().load(context, url, callback);
    }
}
