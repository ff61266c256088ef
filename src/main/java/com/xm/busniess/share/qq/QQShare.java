package com.xm.busniess.share.qq;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;

import com.drarelin.dfj.R;
import com.xm.business.util.FileUriUtils;
import com.xm.busniess.share.ShareInfo;

import java.io.File;

/**
 * Shares an image file to a QQ chat by an explicit intent to QQ's share activity, as
 * WeChatShareHelper does for WeChat.
 */
public class QQShare {

    public void share(Activity activity, ShareInfo shareInfo) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setComponent(new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity"));
        intent.setType("image/*");
        File file = shareInfo.getImage();
        Uri uri = FileUriUtils.getUriForFile(activity, file);
        if (uri == null) {
            uri = FileUriUtils.getFallbackUri(activity, file);
        }
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            if (shareInfo.isChooser()) {
                activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.eg)));
            } else {
                activity.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
