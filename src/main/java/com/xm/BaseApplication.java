/*
 * Tinker application shell: the constructor hands Tinker the loader class and the delegate class
 * name, and getResources forces a default configuration so the system font scale is ignored.
 */
package com.xm;

import android.content.res.Configuration;
import android.content.res.Resources;

import com.tencent.tinker.loader.app.TinkerApplication;
import com.tencent.tinker.loader.shareutil.ShareConstants;

public class BaseApplication extends TinkerApplication {

    public BaseApplication() {
        // Both classes are given by name as strings, so renaming BaseApplicationLike or moving its
        // package requires updating this string.
        super(ShareConstants.TINKER_ENABLE_ALL,
                "com.xm.BaseApplicationLike",
                "com.tencent.tinker.loader.TinkerLoader",
                false);
    }

    @Override
    public Resources getResources() {
        // 忽略系统字体缩放，始终使用默认配置
        try {
            Resources resources = super.getResources();
            // The reset runs only when fontScale differs from 1, so calls at normal scale skip the
            // update; on any exception the plain super resources are returned.
            if (resources.getConfiguration().fontScale != 1) {
                Configuration newConfig = new Configuration();
                newConfig.setToDefaults();//设置默认
                resources.updateConfiguration(newConfig, resources.getDisplayMetrics());
            }
            return resources;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.getResources();
    }
}
