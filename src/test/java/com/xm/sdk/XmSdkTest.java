package com.xm.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.xm.business.app.base.BaseActivity;
import com.xm.business.stat.EventReporter;
import com.xm.report.AppListReporter;
import com.xm.report.LogServer;
import com.xm.sdk.storage.ActLogStore;
import com.xm.xmcommon.business.storage.KeyValueStore;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class XmSdkTest {

    private LogServer logs;

    @Before
    public void setUp() throws Exception {
        logs = LogServer.start(true);
    }

    @After
    public void tearDown() throws Exception {
        logs.stop();
    }

    /**
     * On the release log hosts, as the app starts the SDK: install (with its date and the app's version) and
     * app list on init, install and open on start, actions and page times sent on background.
     */
    @Test
    public void reportsInstallOpenActionsAndPageTimes() throws Exception {
        // Without a stored install time or app list time, init reports a first install (again=0)
        // and sends the app list.
        KeyValueStore.getInstance().remove("key_app_last_install_time");
        KeyValueStore.getInstance().remove("key_app_list_report_time");
        XmSdk.getInstance().init(RuntimeEnvironment.getApplication());
        String install = logs.form("/apppubliclogs/install");
        assertTrue(install, install.contains("again=0") && install.contains("appversion=1.0.4")
                && install.matches("(?s).*installdate=\\d{4}-\\d{2}-\\d{2}(&.*)?"));
        // The trailing space ends the path, so "/apppubliclogs/applisttiming" does not match.
        assertTrue(logs.take("/apppubliclogs/applist ") != null);

        XmSdk.getInstance().start();
        assertTrue(logs.form("/apppubliclogs/install").contains("again=1"));
        assertTrue(logs.form("/apppubliclogs/open").contains("opentype=1"));

        // A JSON reply to the batch is what lets the sent actions be deleted, as checked at the
        // end.
        logs.server.route("/apppubliclogs_act/activity2", "{}");
        EventReporter.report("e1", null, "a1", "m1", "click");
        // Pausing and stopping the only activity puts the app in background, which sends actions
        // and page times.
        Robolectric.buildActivity(BaseActivity.class).setup().pause().stop();
        JSONArray acts = logs.data("/apppubliclogs_act/activity2");
        // The batch may hold older entries; the one just reported is last.
        JSONObject act = acts.getJSONObject(acts.length() - 1);
        assertEquals("e1", act.getString("actentryid"));
        // A null entry type arrives as the string "null".
        assertEquals("null", act.getString("entrytype"));
        assertEquals("m1", act.getString("materialid"));
        JSONArray pages = logs.data("/apppubliclogs/ontime");
        assertEquals("other", pages.getJSONObject(pages.length() - 1).getString("page"));

        // what the server took is deleted
        ActLogStore store = ActLogStore.getInstance(RuntimeEnvironment.getApplication());
        // Deletion completes asynchronously, so wait up to 100 × 50 ms = 5 s.
        for (int i = 0; i < 100 && store.count() > 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(0, store.count());
    }

    /** Once a day has passed since the last app list, the daily list is sent. */
    @Test
    public void appListIsSentDailyAfterTheFirst() throws Exception {
        // 25 hours ago, so more than a day has passed.
        KeyValueStore.getInstance().putLong("key_app_list_report_time", System.currentTimeMillis() - 25 * 3600 * 1000L);
        AppListReporter.start();
        assertTrue(logs.take("/apppubliclogs/applisttiming") != null);
    }
}
