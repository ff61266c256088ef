package org.cocos2dx.javascript;

import android.os.Bundle;
import android.view.ViewGroup;

import com.xm.business.common.permission.PermissionManager;
import com.xm.busniess.nativeh5.dsbridge.CocosBridgeHelper;
import com.xm.busniess.nativeh5.view.H5ProgressView;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * 游戏界面：游戏脚本经 CocosBridgeHelper 调用原生能力
 */
public class AppActivity extends Cocos2dxActivity {

    private H5ProgressView mProgressView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The parent sets up the game view first. The screen is then handed to SDKWrapper before
        // the bridge starts, so bridge calls can reach it without a reference.
        super.onCreate(savedInstanceState);
        SDKWrapper.getInstance().init(this);
        CocosBridgeHelper.init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        CocosBridgeHelper.onResumeForGame();
    }

    @Override
    protected void onPause() {
        super.onPause();
        CocosBridgeHelper.onPauseForGame();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the bridge only after the parent has torn the game down. SDKWrapper keeps the
        // destroyed screen until the next onCreate replaces it.
        CocosBridgeHelper.destory();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the grant results are passed on. The request code and permission names stay here.
        PermissionManager.getInstance().onRequestPermissionsResult(grantResults);
    }

    /**
     * 游戏资源加载进度，finish 为 true 时隐藏
     */
    public void showLoadingProgress(int progress, String title, boolean finish) {
        // The view is made on the first call and added once, covering the whole screen. Later
        // calls only update it.
        if (mProgressView == null) {
            mProgressView = new H5ProgressView(this);
            addContentView(mProgressView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // With finish true the view hides itself, but it stays attached and is reused by the next
        // call.
        mProgressView.setProgress(progress, title, finish);
    }
}
