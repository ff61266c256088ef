package com.sh.sdk.shareinstall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.sh.sdk.shareinstall.callback.InstallIdCallback;
import com.sh.sdk.shareinstall.config.ShareConfig;
import com.sh.sdk.shareinstall.util.SpUtil;
import com.xm.TestServer;
import com.xm.busniess.welcome.init.SdkInitializer;
import com.xm.xmcommon.util.DeviceIdUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class ShareInstallStartTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private TestServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        // Reset so each test starts unregistered.
        SpUtil.put(app, "sp_register", false);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    /**
     * Server replies are expected to be Base64-encoded JSON, so routes are given encoded bodies.
     */
    static String reply(String json) {
        return Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Polls at most 200 times, 50 ms apart, which is about 10 s. It returns quietly on timeout, so
     * callers assert afterwards.
     */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /** Bodies of the requests that come until each path has been seen, keyed by path. */
    private Map<String, String> awaitPaths(String... paths) throws InterruptedException {
        Map<String, String> seen = new HashMap<>();
        RecordedRequest request;
        // Stops once every path has been seen or take() gives null. Each request must target
        // statlog.example, with any port stripped.
        while (!seen.keySet().containsAll(java.util.Arrays.asList(paths)) && (request = server.take()) != null) {
            assertEquals("statlog.example", request.getHeader("Host").split(":")[0]);
            // A later request to the same path overwrites the earlier body.
            seen.put(request.getPath(), request.getBody().readUtf8());
        }
        return seen;
    }

    @Test
    public void startKeepsConfigRegistersOnceReportsOnlineAndPolls() throws Exception {
        server.route("/log/register", reply("{\"status\":\"1\"}"));
        // Empty values are expected to be replaced by the defaults during init.
        ShareConfig.appKey = "";
        ShareConfig.channel = "";
        ShareInstallSdk.getInstance().init(app);
        assertEquals("placeholder_appkey", ShareConfig.appKey);
        assertEquals("default", ShareConfig.channel);

        Map<String, String> seen = awaitPaths("/log/register", "/log/online", "/log/heartbeat");
        for (String body : new String[]{seen.get("/log/register"), seen.get("/log/online"), seen.get("/log/heartbeat")}) {
            assertTrue(body, body.contains("appkey=placeholder_appkey") && body.contains("channel=default"));
        }
        // The register flag is written asynchronously after the reply, so the test waits for it.
        idleUntil(() -> SpUtil.getBoolean(app, "sp_register", false));
        assertTrue(SpUtil.getBoolean(app, "sp_register", false));

        // a second start, once registered: online report and a fresh poll, no register
        ShareInstallSdk.getInstance().init(app);
        // Once the flag is set, a second init skips register but still reports online and polls.
        assertFalse(awaitPaths("/log/online", "/log/heartbeat").containsKey("/log/register"));
    }

    @Test
    public void firstOpenHandsInstallIdToCoreSdk() throws Exception {
        server.route("/log/install", reply("{\"status\":\"1\",\"installid\":\"share-42\"}"));
        // initShareInstall is private and static, so it is reached by reflection with a null
        // receiver.
        Method initShareInstall = SdkInitializer.class.getDeclaredMethod("initShareInstall", Context.class);
        initShareInstall.setAccessible(true);
        initShareInstall.invoke(null, app);

        assertTrue(awaitPaths("/log/install").get("/log/install").contains("appkey=placeholder_appkey"));
        idleUntil(() -> "share-42".equals(DeviceIdUtil.getShareId()));
        assertEquals("share-42", DeviceIdUtil.getShareId());
    }

    @Test
    public void repliesWithoutStatusOneChangeNothing() throws Exception {
        server.route("/log/register", reply("{\"status\":\"0\"}"));
        // A body that is not valid Base64 must be ignored, not crash.
        server.route("/log/install", "not base64 {");
        final AtomicReference<String> installId = new AtomicReference<>();
        ShareInstallSdk.getInstance().init(app);
        ShareInstallSdk.getInstance().getInstallId(null, new InstallIdCallback() {
            @Override
            public void onInstallId(String id) {
                installId.set(id);
            }
        });
        awaitPaths("/log/register", "/log/install");
        // Waits 1.5 s so that any late callback would already have run before the asserts.
        long end = System.currentTimeMillis() + 1500;
        idleUntil(() -> System.currentTimeMillis() > end);
        assertFalse(SpUtil.getBoolean(app, "sp_register", false));
        // Neither the status 0 reply nor the bad body yields an install id.
        assertNull(installId.get());
    }
}
