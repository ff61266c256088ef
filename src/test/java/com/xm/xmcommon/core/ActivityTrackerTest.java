package com.xm.xmcommon.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import com.xm.report.LogServer;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.SocketPolicy;

@RunWith(RobolectricTestRunner.class)
public class ActivityTrackerTest {

    private LogServer logs;

    @Before
    public void setUp() throws Exception {
        logs = LogServer.start(true);
    }

    @After
    public void tearDown() throws Exception {
        logs.stop();
    }

    /** The next online-time upload with data of another length than {@code skipped} (the https client may repeat or cut a failed one). */
    private JSONArray nextUpload(int skipped) throws Exception {
        JSONArray data;
        do {
            data = logs.data("/appbatchlogs/batchontime");
        } while (data == null || data.length() == skipped);
        return data;
    }

    /** Foreground: open and permission reports; background: the online time, kept while its upload fails. */
    @Test
    public void foregroundAndBackgroundReport() throws Exception {
        // Only READ_PHONE_STATE is granted, so the permission report gives it "1" and INTERNET
        // "0".
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Every upload loses its connection, so the online time stays pending and is sent again
        // later.
        logs.server.route("/", new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST));
        // setup() runs create, start and resume, so the first activity brings the app to the
        // foreground.
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        String open = logs.form("/apppubliclogs/open");
        assertTrue(open, open.contains("opentype=0") && open.contains("apptypeid=t1"));
        String permissions = logs.form("/apppubliclogs/reportpower");
        assertTrue(permissions, permissions.contains("READ_PHONE_STATE\":\"1\"") && permissions.contains("INTERNET\":\"0\""));
        first.pause().stop();
        // Stopping the only started activity sends the app to the background and starts the first
        // upload.
        JSONArray failed = nextUpload(-1);
        assertTrue(failed.getJSONObject(failed.length() - 1).has("duration"));

        // the failed upload is sent again with the next one
        Robolectric.buildActivity(Activity.class).setup().pause().stop();
        JSONArray sent = nextUpload(failed.length());
        // The retried upload carries the failed entries plus one new entry, with the oldest entry
        // still first.
        assertEquals(failed.length() + 1, sent.length());
        assertEquals(failed.get(0).toString(), sent.get(0).toString());
    }

    /** Only the first started activity brings the app to the foreground, only the last stopped one sends it back. */
    @Test
    public void countsStartedActivities() {
        final List<String> changes = new ArrayList<>();
        ActivityTracker.ForegroundListener listener = new ActivityTracker.ForegroundListener() {
            @Override
            public void onForeground(Activity activity, boolean inList) {
                changes.add("foreground");
            }

            @Override
            public void onBackground(Activity activity, boolean inList) {
                changes.add("background");
            }
        };
        ActivityTracker.addListener(listener);
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        first.pause().stop();
        // The second activity is still started, so stopping the first gives no background change.
        assertEquals(1, changes.size());
        second.pause().stop();
        // A third activity starting after all have stopped counts as a new foreground.
        Robolectric.buildActivity(Activity.class).setup().pause().stop();
        assertEquals("[foreground, background, foreground, background]", changes.toString());
    }
}
