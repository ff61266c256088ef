package com.xm.busniess.nativeh5.route;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.widget.Toast;

import com.drarelin.dfj.R;
import com.xm.business.common.toast.ToastHelper;

/**
 * 页面跳转：应用设置、加QQ群
 */
public class PageRouter {

    public static void openAppSettings(Activity activity) {
        // This opens this app's details screen. If nothing handles it, the failure is only logged.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 通过QQ群的 key 唤起QQ加群，未安装QQ时提示
     */
    public static void joinQQGroup(Activity activity, String key) {
        // The key is appended as is before the inner link is encoded, so it must already be
        // URL-safe.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url="
                + Uri.encode("http://qm.qq.com/cgi-bin/qm/qr?from=app&p=android&k=" + key)));
        // No handler for this scheme means QQ cannot be opened. A failed start below shows the
        // same toast.
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            ToastHelper.showResource(R.string.dj, Toast.LENGTH_SHORT);
            return;
        }
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            ToastHelper.showResource(R.string.dj, Toast.LENGTH_SHORT);
        }
    }
}
