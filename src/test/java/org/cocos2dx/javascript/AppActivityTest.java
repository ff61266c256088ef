package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.drarelin.dfj.R;
import com.xm.busniess.nativeh5.dsbridge.CocosBridgeHelper;
import com.xm.xmuser.bean.AccountInfo;
import com.xm.xmuser.bean.XMUserInfo;
import com.xm.xmuser.manager.UserSession;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** The game screen and its bridge; the static helpers drive the game's side for the other bridge tests. */
@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    /** The scripts the game was given, in order (the engine stand-in logs them). */
    public static List<String> gameScripts() {
        List<String> scripts = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Cocos2dxJavascriptJavaBridge.TAG)) {
            scripts.add(item.msg);
        }
        return scripts;
    }

    /** A call from the game's script; returns the bridge's reply. */
    public static String post(String json) {
        // Idling lets the replies the bridge posts to the main looper run before the caller
        // inspects the scripts.
        String reply = CocosBridgeHelper.postMessage(json);
        shadowOf(Looper.getMainLooper()).idle();
        return reply;
    }

    public static void logIn(String accid, String token) {
        Map<Integer, XMUserInfo> users = new HashMap<>();
        // Keyed by usertype 1 to match the account type below, so the account has a profile of its
        // own type.
        users.put(1, new XMUserInfo());
        AccountInfo account = new AccountInfo(users, 1);
        account.setAccid(accid);
        account.setLoginToken(token);
        account.setOnLine(true);
        UserSession.getInstance().saveAccountInfo(account, 1);
    }

    /** Runs the main looper until {@code done} holds, up to 10 s. */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Checks the condition before each idle and returns silently after 200 × 50 ms, about 10
        // s. Unlike UserServer.idleUntil, it does not report whether the condition held.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /** The first script the game got that starts with {@code prefix}, waiting up to 10 s. */
    public static String awaitScript(String prefix) throws InterruptedException {
        // Gives null if no matching script arrives within the wait.
        idleUntil(() -> script(prefix) != null);
        return script(prefix);
    }

    private static String script(String prefix) {
        for (String script : gameScripts()) {
            if (script.startsWith(prefix)) {
                return script;
            }
        }
        return null;
    }

    @Test
    public void gameScreenTellsTheGameItsLifecycleProgressAndEvents() {
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        // The lifecycle scripts are posted during setup and only reach the game once the main
        // looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(gameScripts().contains("javascript:viewDidAppear()"));
        assertTrue(gameScripts().contains("javascript:appDidAppear()"));

        // The single-quoted JSON is accepted. Progress 0 with title "加载中" shows "加载中..0%".
        post("{'method':'loadProgress','params':{'progress':0,'title':'加载中'}}");
        View progress = controller.get().findViewById(R.id.hh);
        // The container of R.id.hh is what shows and hides, not the view itself.
        assertEquals(View.VISIBLE, ((View) progress.getParent()).getVisibility());
        assertEquals("加载中..0%", ((TextView) controller.get().findViewById(R.id.hl)).getText().toString());
        // finish true hides the container again.
        post("{'method':'loadProgress','params':{'progress':100,'title':'加载中','finish':true}}");
        assertEquals(View.GONE, ((View) progress.getParent()).getVisibility());

        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        // The connectivity broadcast must be the last thing the game was told.
        assertTrue(gameScripts().get(gameScripts().size() - 1).startsWith("javascript:networkChange({\"status\""));

        controller.pause().stop();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(gameScripts().contains("javascript:viewDisAppear()"));
        assertTrue(gameScripts().contains("javascript:appDisAppear()"));
    }

    @Test
    public void bridgeAnswersUnknownSyncAndAsyncMethods() {
        Robolectric.buildActivity(AppActivity.class).setup();
        // An unknown method is answered at once with code -1, with no callback script.
        assertEquals("{\"code\":-1,\"msg\":\"method undefined\"}", post("{'method':'noSuchMethod'}"));

        String sync = post("{'method':'appDownloadStatusSync','params':{'package_list_and':['com.example.none']}}");
        // A package that is not installed is reported with status 0 and progress 0.
        assertEquals("{\"code\":0,\"msg\":\"success\",\"data\":{\"data\":[{\"pkgName\":\"com.example.none\",\"status\":0,\"progress\":0}]}}", sync);

        post("{'method':'getCache','callback':'cb1','params':{'key':'k'}}");
        // Asynchronous methods answer through a javascript:<callback>(...) script. A key with
        // nothing cached gives an empty value.
        assertTrue(gameScripts().contains("javascript:cb1({\"code\":0,\"data\":{\"key\":\"k\",\"value\":\"\"}})"));
        post("{'method':'getPollingConfig','callback':'cb2'}");
        // With no polling config available here, the callback gets code -1.
        assertTrue(gameScripts().contains("javascript:cb2({\"code\":-1})"));
    }
}
