package com.fenvenex.xm.startup;

import android.content.Context;

import com.fenvenex.shadow.base.AdSdkManager;
import com.fenvenex.shadow.base.BaseService;
import com.fenvenex.xm.core.ImageLoader;
import com.fenvenex.xm.newvideo.VideoCacheManager;
import com.fenvenex.xm.newvideo.VideoViewFactory;

/**
 * 聚合层初始化后启动广告SDK：视频控件工厂、视频缓存与图片加载器的 Context
 */
public class SdkStarter {

    public static void start() {
        BaseService service = AdSdkManager.getInstance();
        Context context = service.getContext();
        service.setVideoViewFactory(new VideoViewFactory());
        VideoCacheManager.setContext(context);
        ImageLoader.getInstance().setContext(context);
    }
}
