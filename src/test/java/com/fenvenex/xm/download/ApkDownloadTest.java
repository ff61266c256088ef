package com.fenvenex.xm.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fenvenex.ui.res.ViewIds;
import com.fenvenex.xm.ClickInfo;
import com.fenvenex.xm.core.AdItem;
import com.fenvenex.xm.download.service.AppDownloadHandlerService;
import com.xm.TestServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
public class ApkDownloadTest {

    private static final String HOST = "https://assets.example/";
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> events = new ArrayList<>();
    private TestServer server;
    private File dir;
    private byte[] apk;
    private DownloadRequest last;
    private DownloadTask task;
    private boolean cancelOnProgress;
    private MockResponse slow;

    /**
     * Records the order of callbacks, with progress noted once. cancelOnProgress cancels on the
     * first progress.
     */
    private final DownloadCallback callback = new DownloadCallback() {
        public void onStart(DownloadRequest r) { events.add("start"); }
        public void onProgress(DownloadRequest r) {
            if (cancelOnProgress) task.cancel();
            if (!events.contains("progress")) events.add("progress");
        }
        public void onSuccess(DownloadRequest r) { events.add("success"); last = r; }
        public void onStop(DownloadRequest r) { events.add("stop"); last = r; }
        public void onError(DownloadRequest r, DownloadException e) { events.add("error:" + e.getMessage()); last = r; }
        public void onFinish(DownloadRequest r) { events.add("finish"); }
    };

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        dir = new File(app.getFilesDir(), "xm_apk");
        dir.mkdirs();
        apk = Files.readAllBytes(new File("target/resources.ap_").toPath());
        // A third of the APK per 300 ms: about 900 ms in all, so notifications can show progress.
        slow = new MockResponse().setBody(new Buffer().write(apk)).throttleBody(apk.length / 3, 300, TimeUnit.MILLISECONDS);
        // FileProvider keeps the roots of the first test's files dir
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    /**
     * execute finishes before returning, so events are complete when run returns.
     */
    private File run(String rawUrl, String name, ClickInfo clickInfo) {
        events.clear();
        File file = new File(dir, name);
        task = new DownloadTask(app, new DownloadRequest(rawUrl, file.getPath(), "t", clickInfo), callback);
        task.execute();
        return file;
    }

    private void serve(String name, byte[] bytes) {
        server.route("/" + name, new MockResponse().setBody(new Buffer().write(bytes)));
    }

    /**
     * Saves a download record and, if tempBytes > 0, a partial "<name>.download" holding the first
     * tempBytes bytes.
     */
    private void record(String name, long total, int tempBytes) throws Exception {
        DownloadRecord record = new DownloadRecord();
        record.setRawUrl(HOST + name);
        record.setDownloadPath(new File(dir, name).getPath());
        record.setTotalBytes(total);
        DownloadRecordStore.save(record);
        if (tempBytes > 0) {
            Files.write(new File(dir, name + ".download").toPath(), Arrays.copyOf(apk, tempBytes));
        }
    }

    @Test
    public void resolvesClickLinkAndDownloadsApk() throws Exception {
        // The click link is resolved first. Its answer gives the APK link and the click id.
        server.route("/c?id=", "{\"ret\":0,\"data\":{\"dstlink\":\"" + HOST + "a.apk?x=__DOWN_X__\",\"clickid\":\"42\"}}");
        serve("a.apk", apk);
        ClickInfo click = new ClickInfo();
        click.setDown(7, 8);
        // setDown(7, 8) fills __DOWN_Y__ in the click link with 8, and __DOWN_X__ in the resolved
        // link with 7.
        File file = run(HOST + "c?id=__CLICK_ID__&y=__DOWN_Y__", "a.apk", click);

        assertEquals(Arrays.asList("start", "progress", "success", "finish"), events);
        // Status 2 on success. Stop and error both leave 1.
        assertEquals(2, last.getStatus());
        assertEquals(file.getPath(), last.getApkPath());
        assertEquals("42", last.getClickId());
        assertTrue(server.take("/c?id=").getPath().endsWith("y=8"));
        assertTrue(server.take("/a.apk").getPath().endsWith("x=7"));
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
        // The temp file is gone once the APK is complete.
        assertFalse(new File(file + ".download").exists());
    }

    @Test
    public void resumesFromRecordWithRange() throws Exception {
        // 1000 bytes are already on disk, so only the rest is served and asked for with a Range.
        record("r.apk", apk.length, 1000);
        serve("r.apk", Arrays.copyOfRange(apk, 1000, apk.length));
        File file = run(HOST + "r.apk", "r.apk", null);
        assertEquals("bytes=1000-", server.take("/r.apk").getHeader("Range"));
        assertEquals("success", events.get(2));
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
        // once finished, the record and its file answer without a request
        run(HOST + "r.apk", "r.apk", null);
        // The finished record and file answer straight away: no start and no progress.
        assertEquals(Arrays.asList("success", "finish"), events);
    }

    @Test
    public void staleRecordsStartOver() throws Exception {
        // the answer to the Range request has another length than the record expects
        record("s.apk", apk.length + 1, 500);
        serve("s.apk", apk);
        File file = run(HOST + "s.apk", "s.apk", null);
        // The Range answer's length does not match the record, so a second request without a Range
        // fetches the whole file.
        assertEquals("bytes=500-", server.take("/s.apk").getHeader("Range"));
        assertNull(server.take("/s.apk").getHeader("Range"));
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
        // the record's temp file is gone
        record("t.apk", apk.length, 0);
        serve("t.apk", apk);
        run(HOST + "t.apk", "t.apk", null);
        assertNull(server.take("/t.apk").getHeader("Range"));
        assertEquals(Arrays.asList("start", "progress", "success", "finish"), events);
    }

    @Test
    public void cancelStopsAndDiscardsPartialFile() {
        serve("k.apk", apk);
        cancelOnProgress = true;
        File file = run(HOST + "k.apk", "k.apk", null);
        // Cancelled on the first progress: stop follows, then finish.
        assertEquals(Arrays.asList("start", "progress", "stop", "finish"), events);
        assertEquals(1, last.getStatus());
        assertFalse(new File(file + ".download").exists());
        assertNull(DownloadRecordStore.get(HOST + "k.apk"));
    }

    @Test
    public void errorsCleanUp() throws Exception {
        serve("bad.apk", "not an apk".getBytes());
        File file = run(HOST + "bad.apk", "bad.apk", null);
        // An APK check rejects the plain body. The error comes after start and progress.
        assertEquals("error:corrupt apk", events.get(2));
        assertEquals(1, last.getStatus());
        assertFalse(file.exists());
        assertNull(DownloadRecordStore.get(HOST + "bad.apk"));

        run(HOST + "missing.apk", "m.apk", null);
        // An unrouted file fails before any progress.
        assertTrue(events.get(1).startsWith("error:"));
    }

    @Test
    public void oldFilesAreTrimmedOldestFirst() throws Exception {
        String kept = "";
        for (int i = 0; i < 10; i++) {
            File file = new File(dir, "f" + i + ".apk");
            Files.write(file.toPath(), new byte[1]);
            file.setLastModified(1000000L + i * 1000L);
        }
        // f0 is the oldest but protected, so it must outlive the trim.
        DownloadConfig.getInstance().protectedPaths.add(new File(dir, "f0.apk").getPath());
        run(null, "f9.apk", null);
        // A null URL fails at once, yet the trim still runs.
        assertEquals("error:rawUrl can't be null", events.get(0));
        for (int i = 0; i < 10; i++) {
            kept += new File(dir, "f" + i + ".apk").exists() ? i : "";
        }
        // f1 and f2, the oldest unprotected files, are trimmed, and f9, this failed run's target,
        // is gone too.
        assertEquals("0345678", kept);
    }

    private Notification notification(String rawUrl) {
        // Each download's notification id is its raw URL's hash code.
        return shadowOf((NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE))
                .getNotification(rawUrl.hashCode());
    }

    private String text(String rawUrl) {
        Notification n = notification(rawUrl);
        // Renders the custom layout to read the progress text.
        return n == null ? null : ((TextView) n.contentView.apply(app, new FrameLayout(app))
                .findViewById(ViewIds.download_notification_progress)).getText().toString();
    }

    private String waitFor(String rawUrl, String regex) throws InterruptedException {
        // Up to 300 rounds of about 50 ms; returns the last text even without a match.
        for (int i = 0; i < 300 && !String.valueOf(text(rawUrl)).matches(regex); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return text(rawUrl);
    }

    private void tap(PendingIntent pendingIntent) {
        Intent intent = shadowOf(pendingIntent).getSavedIntent();
        // Taps by running the handler service with the pending intent's saved intent.
        Robolectric.buildService(AppDownloadHandlerService.class, intent).create().startCommand(0, 1);
    }

    private String start(String name) {
        String raw = HOST + name;
        File file = new File(ApkDownloader.getDownloadDir(app), name);
        ApkDownloader.getInstance().start(app, new DownloadRequest(raw, file.getPath(), "Game", null));
        return raw;
    }

    private String installAction() {
        return shadowOf(app).getNextStartedActivity().getAction();
    }

    @Test
    public void notificationShowsProgressThenInstall() throws Exception {
        server.route("/n.apk", slow);
        String raw = start("n.apk");
        // The starting text shows before any byte arrives.
        assertEquals("即将开始", text(raw));
        // Progress shows as a percentage from 1 to 99.
        assertTrue(waitFor(raw, "[1-9]\\d?%").matches("[1-9]\\d?%"));
        assertEquals("立即安装", waitFor(raw, "立即安装"));
        // installs on its own, and again when the notification is tapped
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, installAction());
        tap(notification(raw).contentIntent);
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, installAction());
        // its file gone, the same download starts over under a fresh notification
        new File(ApkDownloader.getDownloadDir(app), "n.apk").delete();
        start("n.apk");
        assertEquals("即将开始", text(raw));
        // A fresh notification has no tap action until the file is ready.
        assertNull(notification(raw).contentIntent);
        assertEquals("立即安装", waitFor(raw, "立即安装"));
    }

    @Test
    public void failedDownloadPausesAndContinuesFromNotification() throws Exception {
        // Neither file has a route, so both fail and show the paused text.
        String raw = start("p.apk");
        String other = start("q.apk");
        assertEquals("暂停", waitFor(raw, "暂停"));
        assertEquals("暂停", waitFor(other, "暂停"));
        // each notification's actions name its own download
        assertEquals(other, shadowOf(notification(other).contentIntent).getSavedIntent().getStringExtra("extra_raw_url"));
        server.route("/p.apk", slow);
        tap(notification(raw).contentIntent);
        assertEquals("即将开始", text(raw));
        assertEquals("立即安装", waitFor(raw, "立即安装"));
        // swiped away, the download is gone: continuing it does nothing
        tap(notification(raw).deleteIntent);
        ApkDownloader.getInstance().resume(app, raw);
        // After a swipe, resume leaves the finished notification as it was.
        assertEquals("立即安装", text(raw));
    }

    @Test
    public void installedAdIsReportedAndOpenedOnce() throws Exception {
        server.route("/sdkreport", "{}");
        String pkg = "com.ad.game";
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
        // auto_open 1 asks for the app to be opened once installed.
        AdItem item = new AdItem(new JSONObject("{\"package_name\":\"" + pkg + "\",\"auto_open\":1}"));
        // Only ads in the task cache are matched against the package-added broadcast.
        ApkDownloader.getInstance().getTaskCache().put(item);

        // the system's broadcast reaches the receiver that the SDK registered at the app start
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg));
        app.sendBroadcast(added);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(main, shadowOf(app).getNextStartedActivity().getComponent());
        assertTrue(item.isInstalled());
        String form = URLDecoder.decode(server.take("/apppubliclogs/sdkreport").getBody().readUtf8(), "UTF-8");
        // The install is reported with eventid 10006 and the package name.
        assertTrue(form, form.contains("eventid=10006") && form.contains("{\"packageName\":\"" + pkg + "\"}"));
        // opened only once
        ApkDownloader.getInstance().getTaskCache().put(item);
        app.sendBroadcast(added);
        shadowOf(Looper.getMainLooper()).idle();
        // The item is already installed, so a second broadcast opens nothing.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void taskCacheEvictsOldestAd() throws Exception {
        TaskCache cache = new TaskCache();
        AdItem[] items = new AdItem[12];
        for (int i = 0; i < items.length; i++) {
            items[i] = new AdItem(new JSONObject("{\"package_name\":\"p" + i + "\"}"));
            // Putting 12 ads into the cache.
            cache.put(items[i]);
        }
        for (int i = 0; i < items.length; i++) {
            cache.remove("p" + i);
        }
        // Removing marks an ad as installed only while it is still cached. The oldest was evicted,
        // so just the newest 11 remain.
        assertFalse(items[0].isInstalled());
        assertTrue(items[1].isInstalled() && items[11].isInstalled());
    }
}
