package com.fenvenex.xm.view.tailstyle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.fenvenex.sdk.res.ViewIds;
import com.fenvenex.shadow.mediation.api.MaterialInteractionListener;
import com.fenvenex.xm.ClickInfo;
import com.fenvenex.xm.core.AdItem;
import com.fenvenex.xm.dialog.RewardVideoDialog;
import com.fenvenex.xm.dialog.TouchListener;
import com.xm.TestServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TailStyleTest {

    private final List<String> events = new ArrayList<>();
    /**
     * Records callbacks in order so each test can compare the exact sequence.
     */
    private final TouchListener listener = new TouchListener() {
        public void onClick(View view, ClickInfo clickInfo) { events.add("click"); }
        public void onClose() { events.add("close"); }
        public void onCountdownFinished() { events.add("countdown"); }
    };
    private Activity activity;
    private TestServer server;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A fresh server per test; tearDown stops it. The image URLs under assets.example are
        // expected to reach it.
        server = TestServer.start();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    private static AdItem item(String json) throws Exception {
        return new AdItem(new JSONObject(json));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void eachStyleLoadsItsImageAndRoutesItsAction() throws Exception {
        for (int style = 1; style <= 5; style++) {
            AdItem ad = item("{\"title\":\"T\",\"app_name\":\"Game\",\"button_text\":\"Get\",\"images\":[\"https://assets.example/img"
                    + style + ".png\"]}");
            // Styles 1 to 4 map to H1 to H4, and 5 maps to the cover image style.
            TailStyleBase tail = style == 1 ? new TailStyleH1(activity, ad, listener)
                    : style == 2 ? new TailStyleH2(activity, ad, listener)
                    : style == 3 ? new TailStyleH3(activity, ad, listener)
                    : style == 4 ? new TailStyleH4(activity, ad, listener)
                    : new ShadowCoverImageStyle(activity, ad, listener);
            View view = tail.getView();
            assertEquals("Get", text(view, ViewIds.xm_tv_action));
            assertEquals("Game", text(view, ViewIds.xm_tv_title));
            // Building the view alone is expected to request this style's image.
            assertNotNull(server.take("/img" + style + ".png"));
            view.findViewById(ViewIds.xm_tv_action).performClick();
            view.findViewById(ViewIds.xm_ll_root).performClick();
            view.findViewById(ViewIds.xm_iv_close).performClick();
            // Both the action button and the root report a click, the close icon reports close,
            // and nothing else fires.
            assertEquals("style " + style, "[click, click, close]", events.toString());
            // Cleared so that each style is checked on its own events.
            events.clear();
        }
    }

    @Test
    public void countdownShowsCloseAfterThreeSecondsThenStopsTicking() throws Exception {
        // An empty item is enough; this style needs no ad fields.
        CountdownRewardStyle style = new CountdownRewardStyle(activity, item("{}"), listener);
        View view = style.getView();
        View close = view.findViewById(ViewIds.xm_iv_close);
        // Clicking the root here is expected to produce no click event, because only "countdown"
        // is recorded.
        view.findViewById(ViewIds.xm_ll_root).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertEquals(View.GONE, close.getVisibility());
        // Close is hidden at 2900 ms and visible by 3100 ms, so it appears at the three-second
        // mark.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(View.VISIBLE, close.getVisibility());
        // The progress bar becomes INVISIBLE rather than GONE, so it keeps its layout space.
        assertEquals(View.INVISIBLE, view.findViewById(ViewIds.xm_reward_over_progressbar).getVisibility());
        assertEquals("[countdown]", events.toString());
        // This reads the private field timerHandler. Renaming it breaks the test. No pending
        // messages means ticking has stopped.
        Field timer = CountdownRewardStyle.class.getDeclaredField("timerHandler");
        timer.setAccessible(true);
        assertFalse(((Handler) timer.get(style)).hasMessagesOrCallbacks());
    }

    /**
     * Each call builds a new dialog and clicks with a null view. It returns the activity that the
     * click started, or null if none.
     */
    private Intent click(String json) throws Exception {
        new RewardVideoDialog(activity, item(json), new MaterialInteractionListener() {
            public void onExposed() { }
            public void onClicked() { events.add("clicked"); }
            public void onClosed() { }
            public void onFinished() { }
        }).onClick(null, new ClickInfo());
        return shadowOf(activity.getApplication()).getNextStartedActivity();
    }

    @Test
    public void dialogRoutesTheClick() throws Exception {
        // With only a landing URL, that URL is opened.
        assertEquals("https://assets.example/p", click("{\"landing_url\":\"https://assets.example/p\"}").getDataString());
        // A deep link takes priority over the landing URL.
        assertEquals("game://open", click("{\"deep_link\":\"game://open\",\"landing_url\":\"https://x.example/\"}").getDataString());

        // an unresolved deep link falls back: the download ad's app is installed, so it opens
        shadowOf(activity.getApplication()).checkActivities(true);
        ComponentName game = new ComponentName("com.ad.game", "com.ad.game.Main");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(game);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(game, filter);
        assertEquals(game, click("{\"deep_link\":\"game://x\",\"interaction_type\":2,\"package_name\":\"com.ad.game\","
                + "\"download_url\":\"https://assets.example/g.apk\"}").getComponent());
        // Each of the three clicks reports onClicked exactly once.
        assertEquals("[clicked, clicked, clicked]", events.toString());
    }
}
