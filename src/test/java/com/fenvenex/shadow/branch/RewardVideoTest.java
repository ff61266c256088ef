package com.fenvenex.shadow.branch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.xm.busniess.nativeh5.dsbridge.CocosBridgeHelper;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

/**
 * The game asks for a rewarded video through the bridge; the stand-in networks serve a placeholder.
 */
@RunWith(RobolectricTestRunner.class)
public class RewardVideoTest {

    private static final String REWARD_VIDEO =
            "{\"method\":\"rewardVideo\",\"params\":{\"type\":\"rewardvideofh\"},\"callback\":\"cb\"}";

    @Before
    public void setUp() {
        Robolectric.buildActivity(AppActivity.class).setup();
    }

    /** The placeholder ad's screen: a body and a close button. */
    private static Dialog adDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            ViewGroup content = dialog.findViewById(android.R.id.content);
            if (dialog.isShowing() && content.getChildAt(0) instanceof LinearLayout
                    && ((LinearLayout) content.getChildAt(0)).getChildAt(1) instanceof Button) {
                return dialog;
            }
        }
        return null;
    }

    /** Runs the main looper until the game's callback is answered (or 10 s pass) and returns the answer. */
    private static String gameCallback() throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(Cocos2dxJavascriptJavaBridge.TAG);
            for (ShadowLog.LogItem item : logs) {
                if (item.msg.startsWith("javascript:cb(")) {
                    return item.msg;
                }
            }
            if (adDialog() != null) {
                return null;
            }
            Thread.sleep(50);
        }
        return null;
    }

    @Test
    public void aWatchedRewardVideoCompletesTheGameCallback() throws Exception {
        CocosBridgeHelper.postMessage(REWARD_VIDEO);
        assertNull(gameCallback());

        Dialog ad = adDialog();
        assertNotNull(ad);
        ViewGroup content = ad.findViewById(android.R.id.content);
        ((LinearLayout) content.getChildAt(0)).getChildAt(1).performClick();
        assertEquals("javascript:cb({\"code\":0})", gameCallback());
    }

    @Test
    public void withoutNetworkTheGameCallbackFails() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);

        CocosBridgeHelper.postMessage(REWARD_VIDEO);
        assertEquals("javascript:cb({\"code\":-1})", gameCallback());
        assertNull(adDialog());
    }
}
