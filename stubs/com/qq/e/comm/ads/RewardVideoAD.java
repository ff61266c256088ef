/*
 * Stand-in for the GDT (Tencent ad network) rewarded video: no ad network here. Once the SDK is
 * started, a load for a slot with no position id answers an error (no fill), as the network does for a
 * slot it doesn't know; for a position id it serves one placeholder ad. Showing it opens a plain
 * full-screen placeholder whose body counts as the ad's click and whose closing earns the reward.
 */
package com.qq.e.comm.ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qq.e.comm.managers.GDTADManager;

public class RewardVideoAD {
    public interface RewardVideoADListener {
        void onADLoad();

        void onADShow();

        void onADClick();

        void onReward();

        void onADClose();

        void onError(int code, String message);
    }

    private final RewardVideoADListener listener;
    private final String posId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean loaded;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener) {
        this.listener = listener;
        this.posId = posId;
    }

    public void loadAD() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!GDTADManager.getInstance().isInitialized()) {
                    listener.onError(2001, "sdk not initialized");
                    return;
                }
                if (posId == null || posId.isEmpty()) {
                    listener.onError(5004, "no fill");
                    return;
                }
                loaded = true;
                listener.onADLoad();
            }
        });
    }

    /**
     * Each loaded ad shows once.
     */
    public void showAD(Activity activity) {
        if (!loaded) {
            listener.onError(4014, "ad not loaded");
            return;
        }
        loaded = false;
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView body = new TextView(activity);
        body.setText("广告");
        body.setTextColor(Color.WHITE);
        body.setGravity(Gravity.CENTER);
        body.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onADClick();
            }
        });
        root.addView(body, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        Button close = new Button(activity);
        close.setText("关闭");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        root.addView(close);
        dialog.setContentView(root);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                listener.onReward();
                listener.onADClose();
            }
        });
        dialog.show();
        listener.onADShow();
    }
}
