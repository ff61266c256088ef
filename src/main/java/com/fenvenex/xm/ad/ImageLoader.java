package com.fenvenex.xm.ad;

/**
 * 尾部弹窗使用的图片加载器，与 core.ImageLoader 共用同一个 Context
 */
public class ImageLoader extends com.fenvenex.xm.core.ImageLoader {

    private static final ImageLoader INSTANCE = new ImageLoader();

    private ImageLoader() {
    }

    public static ImageLoader getInstance() {
        return INSTANCE;
    }
}
