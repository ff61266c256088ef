/*
 * Shares text or an image into WeChat by sending an explicit ACTION_SEND intent to one of two
 * WeChat activities. The two public methods select the target with scene 0 for a chat session or
 * scene 1 for the timeline. They then dispatch on the ShareInfo type, where 1 means text and 2
 * means an image. Launch failures are printed and never thrown to the caller.
 */
package com.xm.busniess.share.wechat;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.drarelin.dfj.R;
import com.xm.business.util.FileUriUtils;
import com.xm.busniess.share.ShareInfo;

import java.io.File;

public class WeChatShareHelper {
    public void shareToSession(Context context, ShareInfo shareInfo) {
        // Any type other than 1 or 2 sends nothing and gives no error.
        if (shareInfo.getType() == 1) {
            sendText(context, 0, shareInfo);
        } else if (shareInfo.getType() == 2) {
            sendImage(context, 0, shareInfo);
        }
    }

    public void shareToTimeline(Context context, ShareInfo shareInfo) {
        if (shareInfo.getType() == 1) {
            sendText(context, 1, shareInfo);
        } else if (shareInfo.getType() == 2) {
            sendImage(context, 1, shareInfo);
        }
    }

    private void sendText(Context context, int targetScene, ShareInfo shareInfo) {
        ComponentName compName;
        // Scene 0 goes to ShareImgUI and every other scene to ShareToTimeLineUI, so a value like 5
        // also shares to the timeline.
        if (targetScene == 0) {
            compName = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
        } else {
            compName = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
        }
        Intent intent = new Intent();
        intent.setComponent(compName);
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, shareInfo.getText());
        // NEW_TASK lets the share start from a non-Activity context such as the application
        // context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            // If WeChat is not installed, the ActivityNotFoundException is caught and only
            // printed.
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendImage(Context context, int targetScene, ShareInfo shareInfo) {
        ComponentName compName;
        if (targetScene == 0) {
            compName = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
        } else {
            compName = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
        }
        Intent intent = new Intent();
        intent.setComponent(compName);
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("image/*");
        // The description travels in the custom extra "Kdescription" next to the image stream.
        intent.putExtra("Kdescription", shareInfo.getDescription());
        File file = shareInfo.getImage();
        Uri uri = FileUriUtils.getUriForFile(context, file);
        // When getUriForFile returns null, getFallbackUri provides the URI, which is still used
        // even if it is null.
        if (uri == null) {
            uri = FileUriUtils.getFallbackUri(context, file);
        }
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            // The chooser flag is honored only for images, because sendText always starts the
            // intent directly.
            if (shareInfo.isChooser()) {
                Intent chooserIntent = Intent.createChooser(intent, context.getString(R.string.eg));
                context.startActivity(chooserIntent);
            } else {
                context.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
