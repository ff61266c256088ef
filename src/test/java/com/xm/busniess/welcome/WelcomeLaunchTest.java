package com.xm.busniess.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarelin.dfj.R;
import com.xm.TestServer;
import com.xm.business.activity.ActivityStack;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class WelcomeLaunchTest {

    @Test
    public void launchShowsWelcomeStartsPollingThenVisitorSession() throws Exception {
        TestServer server = TestServer.start();
        try {
            WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
            ViewGroup content = activity.findViewById(android.R.id.content);
            // The app name is the first child of the content view's first child; a layout change
            // moves it.
            TextView name = (TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
            assertEquals(activity.getString(R.string.app_name), name.getText().toString());

            // The polling config is asked for at once. The visitor login is asked only after a
            // second of main looper time.
            assertNotNull(server.take("/app-control/polling.config"));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertNotNull(server.take("/login/visitor_login/login"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void secondLaunchWhileGameIsOpenClosesAtOnce() {
        Activity game = Robolectric.buildActivity(AppActivity.class).get();
        // With the game activity on the stack, a new welcome finishes with no dialog and no next
        // screen.
        ActivityStack.push(game);
        try {
            WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertTrue(activity.isFinishing());
            assertNull(ShadowDialog.getLatestDialog());
            assertNull(shadowOf(activity).getNextStartedActivity());
        } finally {
            // The stack outlives the test, so the game is removed even when an assertion fails.
            ActivityStack.remove(game);
        }
    }
}
