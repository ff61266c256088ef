package com.fenvenex.xm.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.fenvenex.xm.core.AdItem;
import com.fenvenex.xm.download.notification.NotificationHelper;
import com.xm.business.util.ApkInstallUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 广告APK下载：每个rawUrl同时只有一个任务，在后台线程执行 DownloadTask，
 * 进度在主线程同步到通知栏；下载失败时通知栏显示暂停，点击继续
 */
public class ApkDownloader {

    private static final ApkDownloader INSTANCE = new ApkDownloader();

    /**
     * Both maps are guarded by this object's lock. requests keeps an entry until delete, so resume
     * and install still find it after the task ends; running holds only unfinished tasks.
     */
    private final Map<String, DownloadRequest> requests = new HashMap<>();
    private final Map<String, DownloadTask> running = new HashMap<>();
    // 已下载广告的应用，安装后由 PackageAddedReceiver 取出
    private final TaskCache taskCache = new TaskCache();
    /**
     * At most two downloads run at once; further tasks wait in the queue.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static ApkDownloader getInstance() {
        return INSTANCE;
    }

    public TaskCache getTaskCache() {
        return taskCache;
    }

    /**
     * 下载目录：外部存储的应用目录，不可用时用内部目录
     */
    public static File getDownloadDir(Context context) {
        // getExternalFilesDir returns null when external storage is unavailable. The mkdirs result
        // is not checked.
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        File apkDir = new File(dir, "xm_apk");
        if (!apkDir.exists()) {
            apkDir.mkdirs();
        }
        return apkDir;
    }

    /**
     * 开始下载广告的应用
     */
    public void start(Context context, DownloadRequest request, AdItem item) {
        // Items without a package name are not cached, so PackageAddedReceiver never sees them.
        if (item != null && !TextUtils.isEmpty(item.getPackageName())) {
            taskCache.put(item);
        }
        start(context, request);
    }

    public synchronized void start(Context context, final DownloadRequest request) {
        final String rawUrl = request.getRawUrl();
        // A second start for a URL that is still running is dropped, not queued.
        if (TextUtils.isEmpty(rawUrl) || running.containsKey(rawUrl)) {
            return;
        }
        final Context appContext = context.getApplicationContext();
        // Replaces any earlier request for the URL, so resume and install use the newest one.
        requests.put(rawUrl, request);
        request.setStatus(3);
        NotificationHelper.getInstance().show(request.copy());
        // The partial file stays protected from cleanup until onFinish removes the path.
        DownloadConfig.getInstance().protectedPaths.add(request.getDownloadPath());

        // Callbacks may come from the worker thread, so every notification change is posted to the
        // main handler.
        final DownloadTask task = new DownloadTask(appContext, request, new DownloadCallback() {
            @Override
            public void onStart(DownloadRequest req) {
                updateNotification(req);
            }

            @Override
            public void onProgress(DownloadRequest req) {
                updateNotification(req);
            }

            @Override
            public void onSuccess(final DownloadRequest req) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // 进度通知换成“立即安装”
                        NotificationHelper.getInstance().update(req);
                        NotificationHelper.getInstance().show(req);
                        if (req.isAutoInstall()) {
                            installApk(appContext, req.getApkPath());
                        }
                    }
                });
            }

            @Override
            public void onStop(DownloadRequest req) {
                updateNotification(req);
            }

            @Override
            public void onError(final DownloadRequest req, DownloadException e) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        NotificationHelper.getInstance().update(req);
                        DownloadRequest paused = req.copy();
                        paused.setStatus(5);
                        // The stored request is also set to 5, so it matches the paused
                        // notification that resume later collapses.
                        request.setStatus(5);
                        NotificationHelper.getInstance().show(paused);
                    }
                });
            }

            @Override
            public void onFinish(DownloadRequest req) {
                // onFinish runs off the main thread, so running is changed under the same lock
                // start uses. Removing the entry lets resume or a new start go ahead.
                synchronized (ApkDownloader.this) {
                    running.remove(rawUrl);
                }
                DownloadConfig.getInstance().protectedPaths.remove(request.getDownloadPath());
            }
        });
        // Per DownloadControl, 1 asks for install when done; onSuccess then checks isAutoInstall.
        task.setAutoInstall(1);
        // Added before the task is queued and still under the lock, so a repeated start returns
        // early.
        running.put(rawUrl, task);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                task.execute();
            }
        });
    }

    private void updateNotification(final DownloadRequest req) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                NotificationHelper.getInstance().update(req);
            }
        });
    }

    /**
     * 通知栏点击“继续”
     */
    public void resume(Context context, String rawUrl) {
        DownloadRequest request;
        synchronized (this) {
            // A running download is never restarted.
            if (running.containsKey(rawUrl)) {
                return;
            }
            request = requests.get(rawUrl);
        }
        if (request != null) {
            // 先收起暂停的通知，继续下载时重新显示进度
            DownloadRequest stopped = request.copy();
            stopped.setStatus(1);
            NotificationHelper.getInstance().update(stopped);
            // start receives the same stored request and sets it back to status 3.
            start(context, request);
        }
    }

    /**
     * 通知栏点击“立即安装”
     */
    public void install(Context context, String rawUrl) {
        DownloadRequest request;
        synchronized (this) {
            request = requests.get(rawUrl);
        }
        // Does nothing until the request has an apk path.
        if (request != null && !TextUtils.isEmpty(request.getApkPath())) {
            installApk(context, request.getApkPath());
        }
    }

    /**
     * 通知被划掉：停止下载中的任务并丢弃这个下载
     */
    public synchronized void delete(String rawUrl) {
        // cancel only stops the task; onFinish clears running. Once the request is removed, resume
        // and install do nothing for this URL.
        DownloadTask task = running.get(rawUrl);
        if (task != null) {
            task.cancel();
        }
        requests.remove(rawUrl);
    }

    public static void installApk(Context context, String apkPath) {
        if (TextUtils.isEmpty(apkPath)) {
            return;
        }
        ApkInstallUtils.installApk(context, new File(apkPath), ApkInstallUtils.getApkPackageName(context, apkPath));
    }
}
