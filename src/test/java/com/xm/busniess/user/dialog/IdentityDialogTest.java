package com.xm.busniess.user.dialog;

import static com.xm.busniess.nativeh5.jsapi.ApiBridgeTest.reply;
import static com.xm.busniess.nativeh5.jsapi.ApiBridgeTest.sentParams;
import static org.cocos2dx.javascript.AppActivityTest.awaitScript;
import static org.cocos2dx.javascript.AppActivityTest.logIn;
import static org.cocos2dx.javascript.AppActivityTest.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.drarelin.dfj.R;
import com.house.ParamEncryptor;
import com.xm.TestServer;
import com.xm.business.common.storage.preference.PreferenceHelper;

import org.cocos2dx.javascript.AppActivity;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class IdentityDialogTest {

    private TestServer server;
    private AppActivity game;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        logIn("acc-7", "lt-7");
        game = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    private static void submit(IdentityDialog dialog, String name, String id) throws InterruptedException {
        Thread.sleep(1001); // past the double-tap guard
        ((TextView) dialog.findViewById(R.id.h0)).setText(name);
        ((TextView) dialog.findViewById(R.id.h1)).setText(id);
        dialog.findViewById(R.id.h2).performClick();
    }

    @Test
    public void verifyRealNameRefusesBadInputThenBindsAndAnswersTheGame() throws Exception {
        server.route("/anti_indulgence/bind_identity", reply("0", "{\"binding_status\":1}"));
        post("{'method':'verifyRealName','callback':'v'}");
        IdentityDialog dialog = (IdentityDialog) ShadowDialog.getLatestDialog();
        // An empty name is refused before the ID number is checked.
        submit(dialog, "", "11010519491231002X");
        assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
        // This number differs from the valid one only in its last character, and it must be
        // refused.
        submit(dialog, "张三", "110105194912310021");
        assertEquals("身份证号不合法", ShadowToast.getTextOfLatestToast());
        submit(dialog, "张三", "11010519491231002X");
        JSONObject sent = new JSONObject(ParamEncryptor.decrypt(sentParams(server.take("/login/anti_indulgence/bind_identity"))));
        assertEquals("张三", sent.getString("name"));
        assertEquals("11010519491231002X", sent.getString("IDcard"));
        // The login token is sent under "lt".
        assertEquals("lt-7", sent.getString("lt"));
        assertEquals("javascript:v({\"code\":0,\"data\":{\"binding_status\":1}})", awaitScript("javascript:v("));
        // A successful bind closes the dialog after answering the game's callback.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void playTimeIsReportedKeptWhenUnreportedAndTheLimitAsksForTheRealName() throws Exception {
        String key = "game_time_unreport_acc-7";
        // 150_000 ms kept from before plus 30 s played makes 180 s, which is reported as "3"
        // minutes. The pause and resume in between must not lose the kept time.
        PreferenceHelper.getInstance().setLong(key, 150_000); // left from the last session
        post("{'method':'startTiming','params':{'binding_status':2,'duration_status':0,'game_minute':0,'duration_limit':60}}");
        post("{'method':'pauseTiming'}");
        post("{'method':'resumeTiming'}");
        SystemClock.sleep(30_000);
        JSONObject sent = new JSONObject(ParamEncryptor.decrypt(sentParams(server.take("/anti_indulgence/record_time"))));
        assertEquals("3", sent.getString("report_minute"));
        assertEquals("lt-7", sent.getString("lt"));
        assertTrue(PreferenceHelper.getInstance().getLong(key, 0) >= 150_000); // not answered: kept
        for (int i = 0; i < 40; i++) { // the failure is handled before the clock moves on
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        String limitReached = "{\"binding_status\":2,\"duration_status\":1,\"game_minute\":60,\"duration_limit\":60}";
        server.route("/anti_indulgence/record_time", reply("0", limitReached));
        // Another 180 s brings the next report. A reply at the limit (duration_status 1, 60 of 60
        // minutes) is passed to the game unchanged, clears the kept time and opens the dialog.
        SystemClock.sleep(180_000);
        assertEquals("javascript:syncBindIdentityInfo(" + limitReached + ")", awaitScript("javascript:syncBindIdentityInfo("));
        assertEquals(0, PreferenceHelper.getInstance().getLong(key, -1));
        IdentityDialog dialog = (IdentityDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(View.GONE, dialog.findViewById(R.id.gd).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.gx).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.h1).getVisibility());
        Thread.sleep(1001); // past the double-tap guard
        dialog.findViewById(R.id.gx).performClick(); // the exit-game panel ends the game screen
        assertFalse(dialog.isShowing());
        assertTrue(game.isFinishing());

        PreferenceHelper.getInstance().setLong(key, 5_000);
        post("{'method':'startTiming','params':{'binding_status':0}}"); // not timed: unreported time dropped
        assertEquals(0, PreferenceHelper.getInstance().getLong(key, -1));
    }

    /**
     * With a minute kept and two left, the report comes when the allowance ends; a report sent at once
     * for a full interval kept, which the server fails, is sent again an interval on.
     */
    @Test
    public void playTimeIsReportedWhenTheAllowanceEndsAndAgainAfterAFailedReport() throws Exception {
        String key = "game_time_unreport_acc-7";
        // One minute kept against a two-minute allowance: one more minute of play ends the
        // allowance, and the report must go out then.
        PreferenceHelper.getInstance().setLong(key, 60_000);
        post("{'method':'startTiming','params':{'binding_status':2,'duration_status':0,'game_minute':0,'duration_limit':2}}");
        SystemClock.sleep(60_000);
        assertNotNull(server.take("/anti_indulgence/record_time"));
        // binding_status 0 stops timing, so the next start begins fresh.
        post("{'method':'startTiming','params':{'binding_status':0}}");

        // 180_000 ms is a full report interval, so starting must send a report at once.
        PreferenceHelper.getInstance().setLong(key, 180_000);
        post("{'method':'startTiming','params':{'binding_status':2,'duration_status':0,'game_minute':0,'duration_limit':60}}");
        assertNotNull(server.take("/anti_indulgence/record_time")); // answered 404
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A failed report is sent again one interval (180 s) later.
        SystemClock.sleep(180_000);
        assertNotNull(server.take("/anti_indulgence/record_time"));
        post("{'method':'startTiming','params':{'binding_status':0}}");
    }
}
