package com.xm.report;

import android.app.Application;

import com.xm.TestServer;
import com.xm.xmcommon.CommonConfig;
import com.xm.xmcommon.XmCommonSdk;
import com.xm.xmcommon.core.ActivityTracker;

import org.json.JSONArray;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.zip.GZIPInputStream;

import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * The log server for a test: the common SDK started again as the app starts it (sandbox off, so the reports
 * go to the release log hosts, through the TestServer's https tunnel), with or without privacy consent.
 */
public class LogServer {

    public final TestServer server;
    private final List<RecordedRequest> seen = new ArrayList<>();

    private LogServer(TestServer server) {
        this.server = server;
    }

    public static LogServer start(boolean consent) throws Exception {
        // Robolectric gives each test a new Application: the tracker registers again on this one
        Application app = RuntimeEnvironment.getApplication();
        // Unregistering before clearing the static field drops the callbacks the old instance
        // holds on this Application.
        Field tracker = ActivityTracker.class.getDeclaredField("instance");
        tracker.setAccessible(true);
        app.unregisterActivityLifecycleCallbacks((ActivityTracker) tracker.get(null));
        tracker.set(null, null);
        XmCommonSdk.getInstance().init(app, new CommonConfig.Builder()
                .setAppTypeId("t1").setAppQid("q1").setSandboxEnabled(false).setLoggingEnabled(consent).build());
        return new LogServer(TestServer.start());
    }

    /** The next request (in any order of arrival) whose URL contains {@code part}, or null within 10 s. */
    public RecordedRequest take(String part) throws InterruptedException {
        // Requests passed over while looking for another URL stay in seen, so a later take still
        // finds them.
        while (true) {
            for (Iterator<RecordedRequest> it = seen.iterator(); it.hasNext(); ) {
                RecordedRequest request = it.next();
                if (request.getRequestLine().contains(part)) {
                    it.remove();
                    return request;
                }
            }
            RecordedRequest request = server.take();
            if (request == null) {
                // A null from the server ends the search even while seen still holds other
                // requests.
                return null;
            }
            seen.add(request);
        }
    }

    /** The decoded form of a request, gunzipped when it is a batch. */
    public String form(String part) throws Exception {
        RecordedRequest request = take(part);
        if (request == null) {
            return null;
        }
        byte[] body = request.getBody().readByteArray();
        // 0x1f 0x8b is the gzip magic number. Gzipped bodies are unpacked, others are decoded as
        // they are.
        if (body.length > 1 && body[0] == (byte) 0x1f && body[1] == (byte) 0x8b) {
            body = new Buffer().readFrom(new GZIPInputStream(new ByteArrayInputStream(body))).readByteArray();
        }
        // The whole body is decoded at once; data() then splits the result on "&".
        return URLDecoder.decode(new String(body, "UTF-8"), "UTF-8");
    }

    /** The "data" array of a batch. */
    public JSONArray data(String part) throws Exception {
        for (String field : form(part).split("&")) {
            if (field.startsWith("data=")) {
                // 5 is the length of "data=".
                return new JSONArray(field.substring(5));
            }
        }
        return null;
    }

    public void stop() throws Exception {
        server.stop();
    }
}
