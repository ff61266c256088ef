package com.fenvenex.xm.download.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.fenvenex.xm.download.ApkDownloader;

/**
 * 应用安装完成：交给 TaskCache 上报并按广告要求打开
 */
public class PackageAddedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Uri data = intent.getData();
        if (!Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction()) || data == null) {
            return;
        }
        // For package: URIs the scheme-specific part is the package name, which is what remove is
        // given.
        ApkDownloader.getInstance().getTaskCache().remove(data.getSchemeSpecificPart());
    }
}
