package com.fenvenex.xm.startup;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.fenvenex.shadow.base.AdSdkManager;
import com.fenvenex.shadow.base.BaseService;
import com.fenvenex.xm.core.ImageLoader;
import com.fenvenex.xm.download.service.PackageAddedReceiver;
import com.fenvenex.xm.newvideo.VideoCacheManager;
import com.fenvenex.xm.newvideo.VideoViewFactory;

/**
 * 聚合层初始化后启动广告SDK：视频控件工厂、视频缓存与图片加载器的 Context，以及安装完成的接收器
 */
public class SdkStarter {

    public static void start() {
        // Must run after the aggregation layer has set up AdSdkManager, since the service is used
        // without a null check.
        BaseService service = AdSdkManager.getInstance();
        Context context = service.getContext();
        service.setVideoViewFactory(new VideoViewFactory());
        VideoCacheManager.setContext(context);
        ImageLoader.getInstance().setContext(context);
        // Android 8 起清单里的接收器收不到 PACKAGE_ADDED，运行时注册
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        // PACKAGE_ADDED carries a package: URI, so without this scheme the filter matches nothing.
        filter.addDataScheme("package");
        context.registerReceiver(new PackageAddedReceiver(), filter);
    }
}
