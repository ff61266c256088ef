package com.fenvenex.xm.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.fenvenex.res.R;
import com.fenvenex.sdk.res.StyleIds;
import com.fenvenex.sdk.res.ViewIds;
import com.fenvenex.shadow.base.AdSdkManager;
import com.fenvenex.shadow.base.IVideoView;
import com.fenvenex.shadow.mediation.api.MaterialInteractionListener;
import com.fenvenex.xm.ClickInfo;
import com.fenvenex.xm.core.AdItem;
import com.fenvenex.xm.download.ApkDownloader;
import com.fenvenex.xm.download.DownloadRequest;
import com.fenvenex.xm.newvideo.player.VideoPlayerView;
import com.fenvenex.xm.view.tailstyle.CountdownRewardStyle;
import com.fenvenex.xm.view.tailstyle.ShadowCoverImageStyle;
import com.fenvenex.xm.view.tailstyle.TailStyleBase;
import com.fenvenex.xm.view.tailstyle.TailStyleH1;
import com.fenvenex.xm.view.tailstyle.TailStyleH2;
import com.fenvenex.xm.view.tailstyle.TailStyleH3;
import com.fenvenex.xm.view.tailstyle.TailStyleH4;
import com.xm.business.util.ApkInstallUtils;

import java.io.File;

/**
 * 激励视频全屏弹窗：先播视频（右上角显示剩余秒数，可跳过），播完或跳过后显示尾部弹窗，
 * 尾部弹窗的点击按广告类型打开应用、下载或打开落地页
 */
public class RewardVideoDialog extends Dialog implements TouchListener {

    /**
     * Refresh period in milliseconds. The tick reposts itself until finishVideo or close removes
     * it.
     */
    private static final long TICK = 500L;

    private final Activity activity;
    private final AdItem adItem;
    private final MaterialInteractionListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ProgressView progressView;
    private final ViewGroup tailContainer;
    private IVideoView videoView;
    private boolean tailShown;
    private boolean closable;
    private boolean closed;

    private final Runnable progressTick = new Runnable() {
        @Override
        public void run() {
            // Before the video is prepared the duration is 0 or less, and the old values stay.
            // Values are truncated to seconds, e.g. 15500 ms shows as 15.
            if (videoView != null && videoView.getDuration() > 0) {
                progressView.setMax(videoView.getDuration() / 1000);
                progressView.setProgress(videoView.getCurrentPosition() / 1000);
            }
            handler.postDelayed(this, TICK);
        }
    };

    public RewardVideoDialog(Activity activity, AdItem adItem, MaterialInteractionListener listener) {
        super(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        this.activity = activity;
        this.adItem = adItem;
        this.listener = listener;
        // Back cannot cancel the dialog. onBackPressed closes it only once closable is true, which
        // is never the case during the video.
        setCancelable(false);
        setContentView(StyleIds.xm_reward_video_layout);
        tailContainer = (ViewGroup) findViewById(ViewIds.xm_tail_container);
        progressView = (ProgressView) findViewById(ViewIds.xm_video_progress);
        // 跳过视频：直接显示尾部弹窗，不给奖励
        findViewById(R.ViewIds.xm_tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishVideo(false);
            }
        });
    }

    public void showAd() {
        show();
        // Exposure is reported as soon as the dialog shows, before the video loads or plays.
        listener.onExposed();
        videoView = AdSdkManager.getInstance().getVideoViewFactory().create(activity);
        ViewGroup videoContainer = (ViewGroup) findViewById(ViewIds.xm_video_container);
        videoContainer.addView(videoView.getView(), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        videoView.setOnCompletionListener(new IVideoView.OnCompletionListener() {
            @Override
            public void onCompletion() {
                finishVideo(true);
            }
        });
        videoView.setOnErrorListener(new IVideoView.OnErrorListener() {
            @Override
            public void onError(int what, int extra) {
                finishVideo(false);
            }
        });
        // A missing video_url gives "", not null, so parse does not throw. A player error goes to
        // finishVideo(false), and no reward is given.
        videoView.setVideoURI(Uri.parse(adItem.getVideoUrl()));
        videoView.play();
        handler.postDelayed(progressTick, TICK);
    }

    /**
     * @param completed 视频播完（获得奖励）
     */
    private void finishVideo(boolean completed) {
        // Completion, error and skip can all arrive. Only the first one decides the reward and
        // builds the tail, and nothing is built after close.
        if (tailShown || closed) {
            return;
        }
        tailShown = true;
        handler.removeCallbacks(progressTick);
        // onFinished is the reward signal, so it fires only for a full play, and before the tail
        // appears.
        if (completed) {
            listener.onFinished();
        }
        releaseVideo();
        progressView.setVisibility(View.GONE);
        TailStyleBase style = createTailStyle();
        // 倒计时样式要等倒计时结束才能关闭
        closable = !(style instanceof CountdownRewardStyle);
        tailContainer.addView(style.getView(), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        tailContainer.setVisibility(View.VISIBLE);
    }

    private TailStyleBase createTailStyle() {
        // Style 1 and any unknown value, 5 to 7 included, fall back to TailStyleH1.
        switch (adItem.getStyle()) {
            case 2:
                return new TailStyleH2(activity, adItem, this);
            case 3:
                return new TailStyleH3(activity, adItem, this);
            case 4:
                return new TailStyleH4(activity, adItem, this);
            case 8:
                return new ShadowCoverImageStyle(activity, adItem, this);
            case 9:
                return new CountdownRewardStyle(activity, adItem, this);
            default:
                return new TailStyleH1(activity, adItem, this);
        }
    }

    private void releaseVideo() {
        if (videoView == null) {
            return;
        }
        // A VideoPlayerView is released; any other player is only paused. The view is then
        // detached in both cases.
        if (videoView instanceof VideoPlayerView) {
            ((VideoPlayerView) videoView).release();
        } else {
            videoView.pause();
        }
        View view = videoView.getView();
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        // Cleared so that the later call from close does nothing.
        videoView = null;
    }

    @Override
    public void onClick(View view, ClickInfo clickInfo) {
        // Every click is reported, even when the action below opens nothing.
        listener.onClicked();
        performAction(clickInfo);
    }

    @Override
    public void onClose() {
        close();
    }

    @Override
    public void onCountdownFinished() {
        closable = true;
    }

    @Override
    public void onBackPressed() {
        if (closable) {
            close();
        }
    }

    private void close() {
        // Guarded so onClosed fires once. Removing all callbacks stops the tick even if the tail
        // never showed.
        if (closed) {
            return;
        }
        closed = true;
        handler.removeCallbacksAndMessages(null);
        releaseVideo();
        dismiss();
        listener.onClosed();
    }

    /**
     * 先试 deep link；下载类广告已安装就打开，否则下载；其余打开落地页
     */
    private void performAction(ClickInfo clickInfo) {
        // A deep link that no activity handles falls through to the download or landing page.
        if (!TextUtils.isEmpty(adItem.getDeepLink()) && openUri(adItem.getDeepLink())) {
            return;
        }
        String rawUrl = adItem.getDownloadUrl();
        if (adItem.getInteractionType() == AdItem.INTERACTION_DOWNLOAD && !TextUtils.isEmpty(rawUrl)) {
            String packageName = adItem.getPackageName();
            // An app that is already installed is opened, not downloaded again.
            if (ApkInstallUtils.isPackageInstalled(activity, packageName)) {
                AdSdkManager.getInstance().openApp(activity, packageName);
                return;
            }
            // The file name is the URL hash in hex, e.g. hashCode 255 gives ff.apk and -1 gives
            // ffffffff.apk. The same URL always maps to one file, and URLs with equal hashes share
            // it.
            File apkFile = new File(ApkDownloader.getDownloadDir(activity), Integer.toHexString(rawUrl.hashCode()) + ".apk");
            // The notification title prefers the app name and falls back to the ad title.
            String title = TextUtils.isEmpty(adItem.getAppName()) ? adItem.getTitle() : adItem.getAppName();
            DownloadRequest request = new DownloadRequest(rawUrl, apkFile.getAbsolutePath(), title, clickInfo);
            ApkDownloader.getInstance().start(activity, request, adItem);
            return;
        }
        if (!TextUtils.isEmpty(adItem.getLandingUrl())) {
            openUri(adItem.getLandingUrl());
        }
    }

    /**
     * Returns false only when no activity can handle the URI. Other exceptions from startActivity
     * are not caught.
     */
    private boolean openUri(String uri) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
