package com.fenvenex.shadow.branch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.ViewGroup;

import com.fenvenex.sdk.res.ViewIds;
import com.fenvenex.shadow.branch.source.xm.XmRewardAdTest;
import com.fenvenex.xm.newvideo.player.VideoPlayerView;
import com.xm.TestServer;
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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.net.URLDecoder;
import java.time.Duration;
import java.util.List;

/**
 * The game asks for a rewarded video through the bridge; the app's own strategy rolls from CSJ, which has
 * no code id for the slot, to the app's XM source.
 */
@RunWith(RobolectricTestRunner.class)
public class RewardVideoTest {

    /**
     * The bridge message asks for the rewardvideofh slot, and the answer is a call to the game's
     * JS function cb.
     */
    private static final String REWARD_VIDEO =
            "{\"method\":\"rewardVideo\",\"params\":{\"type\":\"rewardvideofh\"},\"callback\":\"cb\"}";

    @Before
    public void setUp() {
        // Building the activity runs its onCreate, which starts the bridge these tests post
        // through.
        Robolectric.buildActivity(AppActivity.class).setup();
    }

    /** The XM ad's screen, once it shows. */
    private static Dialog adDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only a showing dialog that holds the XM video container counts, so other dialogs are not
        // taken for the ad.
        return dialog != null && dialog.isShowing() && dialog.findViewById(ViewIds.xm_video_container) != null ? dialog : null;
    }

    /** Runs the main looper until the game's callback is answered (or 10 s pass) and returns the answer. */
    private static String gameCallback() throws InterruptedException {
        // 200 rounds of about 50 ms each gives roughly 10 s. The bridge's answers are read back
        // from its log tag.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(Cocos2dxJavascriptJavaBridge.TAG);
            for (ShadowLog.LogItem item : logs) {
                if (item.msg.startsWith("javascript:cb(")) {
                    return item.msg;
                }
            }
            // Once the ad is on screen no answer is due until it closes, so waiting longer would
            // only time out.
            if (adDialog() != null) {
                return null;
            }
            Thread.sleep(50);
        }
        return null;
    }

    @Test
    public void aWatchedRewardVideoCompletesTheGameCallback() throws Exception {
        TestServer server = TestServer.start();
        try {
            server.route("/sdknative/appmaterial", "{\"ret\":0,\"msg\":\"\",\"data\":[" + XmRewardAdTest.AD + "]}");
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://assets.example/ad.mp4"), new ShadowMediaPlayer.MediaInfo(3000, 0));
            CocosBridgeHelper.postMessage(REWARD_VIDEO);
            // Null here means the ad came up and the game has not been answered yet.
            assertNull(gameCallback());
            String form = URLDecoder.decode(server.take("/sdknative/appmaterial").getBody().readUtf8(), "UTF-8");
            assertTrue(form, form.contains("slotid=rewardvideofh"));

            Dialog ad = adDialog();
            ((VideoPlayerView) ((ViewGroup) ad.findViewById(ViewIds.xm_video_container)).getChildAt(0))
                    .onSurfaceTextureAvailable(new SurfaceTexture(0), 100, 100);
            // The video was given 3000 ms, so 4 s of idle plays it through and the end card with
            // its close button appears.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
            ad.findViewById(ViewIds.xm_tail_container).findViewById(ViewIds.xm_iv_close).performClick();
            // Closing a watched video answers the game with code 0.
            assertEquals("javascript:cb({\"code\":0})", gameCallback());
        } finally {
            server.stop();
        }
    }

    @Test
    public void withoutNetworkTheGameCallbackFails() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network: the game must get code -1 and no ad screen may open.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        CocosBridgeHelper.postMessage(REWARD_VIDEO);
        assertEquals("javascript:cb({\"code\":-1})", gameCallback());
        assertNull(adDialog());
    }
}
