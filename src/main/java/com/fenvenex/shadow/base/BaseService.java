package com.fenvenex.shadow.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.fenvenex.shadow.branch.image.ImageLoader;
import com.mooc.network.core.HttpResponse;
import com.mooc.network.core.Request;
import com.xm.business.util.ApkInstallUtils;
import com.xm.business.util.ScreenUtil;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK's environment: the host's settings, its threads and handlers, the request queue that runs
 * through the host's HttpStack, its stored values, and small device helpers for the ad views.
 */
public class BaseService {
    /**
     * File name of the SharedPreferences that getString and putString share; changing it loses the
     * values stored so far.
     */
    private static final String PREFS_NAME = "shadow_sdk";

    private final Application context;
    private final AppConfig appConfig;
    private final EnvConfig envConfig;
    private final BaseHandler handler;
    private final ImageLoader imageLoader;
    /**
     * Posts to the main thread, where enqueue delivers every response and error.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Unbounded cached pool: idle threads are reused, and a task or request never waits in a queue
     * for a free thread.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private IVideoViewFactory videoViewFactory;

    BaseService(Application context, AppConfig appConfig, EnvConfig envConfig, BaseHandler handler,
                ImageLoader imageLoader) {
        this.context = context;
        this.appConfig = appConfig;
        this.envConfig = envConfig;
        this.handler = handler;
        this.imageLoader = imageLoader;
        // Logger's flag is static, so the last service built decides logging; a null envConfig
        // turns it off.
        Logger.setDebug(envConfig != null && envConfig.isDebug());
    }

    public Context getContext() {
        return context;
    }

    public AppConfig getAppConfig() {
        return appConfig;
    }

    public UrlConfig getUrlConfig() {
        return envConfig != null ? envConfig.getUrlConfig() : null;
    }

    public HttpStack getHttpStack() {
        return envConfig != null ? envConfig.getHttpStack() : null;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public IVideoViewFactory getVideoViewFactory() {
        return videoViewFactory;
    }

    public void setVideoViewFactory(IVideoViewFactory factory) {
        this.videoViewFactory = factory;
    }

    /**
     * Load results and timeouts are delivered here.
     */
    public Handler getHandler() {
        return handler;
    }

    public Handler getMainHandler() {
        return mainHandler;
    }

    /**
     * Runs the task on a pooled background thread named after it.
     */
    public void post(final NamedTask task) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // The name stays on the pooled thread after the task ends, until the next task
                // renames it.
                Thread.currentThread().setName(task.getName());
                task.run();
            }
        });
    }

    public String getAppId() {
        return appConfig != null ? appConfig.getAppTypeId() : null;
    }

    /**
     * Null becomes "", and the ':' and ';' that separate error entries are blanked out.
     */
    public String sanitize(String text) {
        // For example "a:b;c" becomes "a b c".
        return text == null ? "" : text.replace(':', ' ').replace(';', ' ');
    }

    public boolean isActivityAlive(Activity activity) {
        // isDestroyed exists only from API 17, so older devices rely on isFinishing alone.
        return activity != null && !activity.isFinishing()
                && (Build.VERSION.SDK_INT < 17 || !activity.isDestroyed());
    }

    /**
     * The polling extension is fetched only when a polling URL is configured.
     */
    public boolean isPollingEnabled() {
        return isValidUrl(getPollingUrl());
    }

    public String getPollingUrl() {
        UrlConfig urlConfig = getUrlConfig();
        return urlConfig != null ? urlConfig.getExtraUrl() : null;
    }

    public boolean isValidUrl(String url) {
        // Only the scheme is checked; null, an empty string or any other scheme counts as not
        // configured.
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }

    /**
     * No codec is installed: parameters go out as plain form fields and bodies come back as JSON.
     */
    public RequestCodec getRequestCodec() {
        return null;
    }

    public DeviceInfo getDeviceInfo() {
        return new DeviceInfo(context, appConfig);
    }

    public UserInfo getUserInfo() {
        return new UserInfo();
    }

    public String toStringValue(double value) {
        return String.valueOf(value);
    }

    /**
     * No escaping is done; null maps to "" so every common parameter is present with a value.
     */
    public String encodeParam(String value) {
        return value == null ? "" : value;
    }

    /**
     * A new mutable map on each call: the host's app information plus the system.
     */
    public Map<String, String> getCommonParams() {
        // Fields the host left null go out as ""; without an AppConfig only os, osversion and
        // device are sent.
        Map<String, String> params = new HashMap<>();
        if (appConfig != null) {
            params.put("appid", encodeParam(getAppId()));
            params.put("appqid", encodeParam(appConfig.getAppQid()));
            params.put("userid", encodeParam(appConfig.getUserId()));
            params.put("accid", encodeParam(appConfig.getAccId()));
            params.put("imei", encodeParam(appConfig.getImei()));
            params.put("deviceid", encodeParam(appConfig.getDeviceId()));
            params.put("oaid", encodeParam(appConfig.getOaid()));
            params.put("androidid", encodeParam(appConfig.getAndroidId()));
            params.put("appver", encodeParam(appConfig.getAppVersion()));
            params.put("appverint", encodeParam(appConfig.getAppVersionCode()));
            params.put("channel", encodeParam(appConfig.getChannel()));
            params.put("installchannel", encodeParam(appConfig.getInstallChannel()));
            params.put("custominfo", encodeParam(appConfig.getCustomInfo()));
            params.put("extrainfo", encodeParam(appConfig.getExtraInfo()));
        }
        params.put("os", "Android");
        params.put("osversion", encodeParam(Build.VERSION.RELEASE));
        params.put("device", encodeParam(Build.MODEL));
        return params;
    }

    /**
     * Runs the request through the host's HttpStack on a background thread and delivers the body,
     * or the failure, on the main thread. Only a 2xx status counts as success.
     */
    public void enqueue(final Request<?> request) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                byte[] data = null;
                Exception error = null;
                try {
                    // With no EnvConfig or HttpStack this throws, and the exception is delivered
                    // as an error instead of crashing the pool thread.
                    HttpResponse response = getHttpStack().performRequest(request, new HashMap<String, String>());
                    // The body is read before the status check, so the stream is consumed and
                    // closed even for a non-2xx status.
                    data = readFully(response.getContent());
                    int code = response.getStatusCode();
                    if (code < 200 || code > 299) {
                        error = new IOException("http status " + code);
                    }
                } catch (Exception e) {
                    error = e;
                }
                // Copied to finals so the main-thread runnable can capture them.
                final byte[] body = data;
                final Exception failure = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (failure == null) {
                            request.deliverResponse(body);
                        } else {
                            request.deliverError(failure);
                        }
                    }
                });
            }
        });
    }

    private byte[] readFully(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A response without content gives an empty body, never null.
        if (in == null) {
            return out.toByteArray();
        }
        try {
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            closeQuietly(in);
        }
        return out.toByteArray();
    }

    public String getString(Context ctx, String key, String defValue) {
        return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(key, defValue);
    }

    public void putString(Context ctx, String key, String value) {
        // apply writes to disk in the background; a read right after still sees the new value.
        ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }

    public boolean isAvailable(String url) {
        return !TextUtils.isEmpty(url);
    }

    public int getScreenWidth(Context ctx) {
        return ScreenUtil.getScreenWidth(ctx);
    }

    public boolean isDarkTheme(Context ctx) {
        // Masking drops the other uiMode bits so only the night setting is compared.
        int mode = ctx.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return mode == Configuration.UI_MODE_NIGHT_YES;
    }

    public void openApp(Context ctx, String packageName) {
        ApkInstallUtils.launchApp(ctx, packageName);
    }

    public void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * The path itself when the file there parses as an APK, else null.
     */
    public String getValidApkPath(Context ctx, String path) {
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            return null;
        }
        // A file whose package name cannot be read is treated as not being an APK.
        return TextUtils.isEmpty(ApkInstallUtils.getApkPackageName(ctx, path)) ? null : path;
    }

    public boolean hasEnoughSpace(long bytes) {
        // External app storage can be unavailable and return null; internal storage is the
        // fallback.
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        // Strictly more free space than requested is required; exactly equal counts as not enough.
        return dir.getUsableSpace() > bytes;
    }

    public void deleteFile(String path) {
        if (!TextUtils.isEmpty(path)) {
            new File(path).delete();
        }
    }

    /**
     * A value from /proc/meminfo in kB, digits only (e.g. "MemTotal"); null when unreadable.
     */
    public String getMemInfo(Context ctx, String key) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/meminfo"));
            String line;
            while ((line = reader.readLine()) != null) {
                // Matching key plus colon keeps "MemTotal" from matching a longer key that starts
                // with the same text.
                if (line.startsWith(key + ":")) {
                    // Every non-digit, including the kB unit, is dropped: "MemTotal:  3785264 kB"
                    // gives "3785264".
                    String digits = line.replaceAll("[^0-9]", "");
                    return digits.isEmpty() ? null : digits;
                }
            }
        } catch (IOException ignored) {
        } finally {
            closeQuietly(reader);
        }
        return null;
    }

    /**
     * Where the device is: the last known network location, when the app may read it.
     */
    public static class DeviceInfo {
        private double latitude;
        private double longitude;
        private final String srcPlat;
        private final String srcQid;

        DeviceInfo(Context context, AppConfig appConfig) {
            try {
                // Only the cached network fix is read and no new location is requested, so the
                // values may be stale.
                LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                Location location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                if (location != null) {
                    latitude = location.getLatitude();
                    longitude = location.getLongitude();
                }
            } catch (Exception ignored) {
                // No permission or no provider: the location stays 0.
            }
            // srcPlat carries the install channel and srcQid the app qid.
            srcPlat = appConfig != null ? appConfig.getInstallChannel() : null;
            srcQid = appConfig != null ? appConfig.getAppQid() : null;
        }

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public String getSrcPlat() {
            return srcPlat;
        }

        public String getSrcQid() {
            return srcQid;
        }
    }

    /**
     * What the SDK knows of the user; this app runs no user-data query, so the flag is empty.
     */
    public static class UserInfo {
        public String getUserFlag() {
            return "";
        }
    }
}
