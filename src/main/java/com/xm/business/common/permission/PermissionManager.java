package com.xm.business.common.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.xm.business.app.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限申请：结果经 BaseActivity.onRequestPermissionsResult 回到这里
 */
public class PermissionManager {

    /**
     * Every request uses this one code, so two results cannot be told apart by their code.
     */
    private static final int REQUEST_CODE = 1001;

    private static final PermissionManager instance = new PermissionManager();

    /** The callback of a screen that is no BaseActivity (the game screen); see onRequestPermissionsResult(int[]). */
    private PermissionCallback pendingCallback;

    private PermissionManager() {
    }

    public static PermissionManager getInstance() {
        return instance;
    }

    /**
     * Only permissions not yet granted are requested. When none are missing, the callback runs
     * before this method returns.
     */
    public void requestPermissions(Activity activity, String[] permissions, PermissionCallback callback) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // 已全部授予时直接回调
        if (missing.isEmpty()) {
            if (callback != null) {
                callback.onGranted();
            }
            return;
        }
        // A BaseActivity keeps its own callback. Any other activity uses the single
        // pendingCallback slot, so a second request replaces the first one's callback.
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).setPermissionCallback(callback);
        } else {
            pendingCallback = callback;
        }
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[missing.size()]), REQUEST_CODE);
    }

    /** The result of a request made for a screen that is no BaseActivity. */
    public void onRequestPermissionsResult(int[] grantResults) {
        // The slot is cleared before the callback runs, so one stored callback gets at most one
        // result.
        PermissionCallback callback = pendingCallback;
        pendingCallback = null;
        onRequestPermissionsResult(grantResults, callback);
    }

    public void onRequestPermissionsResult(int[] grantResults, PermissionCallback callback) {
        // A result with no callback is ignored, for example when a stored callback was already
        // used.
        if (callback == null) {
            return;
        }
        if (PermissionUtils.allGranted(grantResults)) {
            callback.onGranted();
        } else {
            callback.onDenied();
        }
    }
}
