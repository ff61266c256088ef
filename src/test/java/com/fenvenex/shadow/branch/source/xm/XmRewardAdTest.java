package com.fenvenex.shadow.branch.source.xm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.fenvenex.sdk.res.ViewIds;
import com.fenvenex.shadow.branch.RewardVideoLoader;
import com.fenvenex.shadow.branch.xm.XmDataProvider;
import com.fenvenex.shadow.mediation.api.RewardVideoListener;
import com.fenvenex.shadow.mediation.api.SourceCallback;
import com.fenvenex.shadow.mediation.source.LoadMaterialError;
import com.fenvenex.shadow.mediation.source.LoadRecord;
import com.fenvenex.shadow.mediation.source.RewardVideoError;
import com.fenvenex.shadow.mediation.source.ShowableSource;
import com.fenvenex.shadow.mediation.source.ShowResult;
import com.fenvenex.xm.XmConfig;
import com.fenvenex.xm.newvideo.player.VideoPlayerView;
import com.xm.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
public class XmRewardAdTest {

    /**
     * The ad the material endpoint serves in these tests: a video, plus an APK to download from
     * the same test host.
     */
    public static final String AD = "{\"package_name\":\"com.ad.game\",\"interaction_type\":2,\"style\":1,"
            + "\"download_url\":\"https://assets.example/dl.apk\",\"video_url\":\"https://assets.example/ad.mp4\"}";
    private final AtomicReference<Object> result = new AtomicReference<>();
    private TestServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    /**
     * Up to 400 rounds of about 30 ms, roughly 12 s. It returns quietly on timeout so the
     * following assert reports what is missing.
     */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
        }
    }

    @Test
    public void rewardedAdPlaysThenDownloadsTheApp() throws Exception {
        // the app's own strategy: CSJ has no code id for the slot and refuses it, the roll goes on to XM
        server.route("/sdknative/appmaterial", "{\"ret\":0,\"msg\":\"\",\"data\":[" + AD + "]}");
        // The body is a real packaged file from the build. A plain byte body is rejected as a
        // corrupt APK (see ApkDownloadTest).
        server.route("/dl.apk", new MockResponse().setBody(new Buffer().write(Files.readAllBytes(new File("target/resources.ap_").toPath()))));
        // A 3000 ms video, so the 4 s idle below plays it to the end.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://assets.example/ad.mp4"), new ShadowMediaPlayer.MediaInfo(3000, 0));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        RewardVideoLoader.loadRewardVideo(activity, "rewardvideofh", new RewardVideoListener() {
            public void onComplete(ShowResult type) { result.set(type.isRewarded()); }
            public void onError(RewardVideoError error) { result.set(error.getMessage()); }
        });
        // Stops on either the ad dialog or an early answer from the listener. On an error there is
        // no dialog and the steps below fail.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null || result.get() != null);
        String form = URLDecoder.decode(server.take("/sdknative/appmaterial").getBody().readUtf8(), "UTF-8");
        // The material request must name the slot and slot type 2.
        assertTrue(form, form.contains("slotid=rewardvideofh") && form.contains("slottype=2"));
        Dialog dialog = ShadowDialog.getLatestDialog();

        // the video plays on the surface, then the end card follows
        ((VideoPlayerView) ((ViewGroup) dialog.findViewById(ViewIds.xm_video_container)).getChildAt(0))
                .onSurfaceTextureAvailable(new SurfaceTexture(0), 100, 100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        View tail = dialog.findViewById(ViewIds.xm_tail_container);
        assertEquals(View.VISIBLE, tail.getVisibility());

        // The end card's action starts the download. The test then waits for the install intent,
        // the fetched file and one notification.
        tail.findViewById(ViewIds.xm_tv_action).performClick();
        idleUntil(() -> shadowOf(activity.getApplication()).peekNextStartedActivity() != null);
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, shadowOf(activity.getApplication()).getNextStartedActivity().getAction());
        assertNotNull(server.take("/dl.apk"));
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());

        // Closing after full playback reports the reward as true.
        tail.findViewById(ViewIds.xm_iv_close).performClick();
        assertEquals(true, result.get());
    }

    @Test
    public void loaderKeepsVideoAdsAndReportsErrors() throws Exception {
        SourceCallback<ShowableSource> callback = new SourceCallback<ShowableSource>() {
            public void onSuccess(List<ShowableSource> list) { result.set(list.size()); }
            public void onError(LoadMaterialError e) { result.set(e.getCode() + " " + e.getMessage()); }
        };
        XmLoader loader = new XmLoader(new XmConfig.Builder().dataProvider(new XmDataProvider()).build());
        // The four answers give: one video ad kept out of two items → 1; ret 5 passed through with
        // its message; an unparseable body → 9; HTTP 500 → 9 with its own message.
        MockResponse[] answers = {new MockResponse().setBody("{\"ret\":0,\"data\":[{\"title\":\"no video\"}," + AD + "]}"),
                new MockResponse().setBody("{\"ret\":5,\"msg\":\"no fill\"}"), new MockResponse().setBody("oops"),
                new MockResponse().setResponseCode(500)};
        Object[] expected = {1, "5 no fill", "9 xm bad response", "9 xm request failed"};
        for (int i = 0; i < expected.length; i++) {
            server.route("/sdknative/appmaterial", answers[i]);
            // Cleared each round so the wait sees only this round's answer.
            result.set(null);
            // A null context and a fresh record are enough for this loader.
            loader.load(null, new LoadRecord(), callback);
            idleUntil(() -> result.get() != null);
            assertEquals(expected[i], result.get());
        }
    }
}
