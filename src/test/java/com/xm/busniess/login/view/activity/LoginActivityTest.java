package com.xm.busniess.login.view.activity;

import static com.xm.xmuser.UserServer.idleUntil;
import static com.xm.xmuser.UserServer.reply;
import static com.xm.xmuser.UserServer.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.drarelin.dfj.R;
import com.xm.TestServer;
import com.xm.busniess.login.dialog.AgreementDialog;
import com.xm.busniess.login.dialog.MobileLoginDialog;
import com.xm.sdk.act.ActEntry;
import com.xm.sdk.storage.ActLogStore;
import com.xm.xmuser.XMUserSdk;

import org.cocos2dx.javascript.AppActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /** The four entries each open their way in and record their event. */
    @Test
    public void entriesOpenTheirLoginAndReportEvents() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ActLogStore store = ActLogStore.getInstance(activity);
        // Events stored before this point are skipped by counting from here.
        int before = store.count();
        View loginView = activity.findViewById(R.id.eb);

        click(loginView, R.id.hm);
        assertTrue(ShadowDialog.getLatestDialog() instanceof MobileLoginDialog);
        ShadowDialog.getLatestDialog().dismiss();
        // Neither WeChat nor QQ is installed, so hn and ho only toast their not-installed texts.
        click(loginView, R.id.hn);
        assertEquals(activity.getString(R.string.dk), ShadowToast.getTextOfLatestToast());
        click(loginView, R.id.ho);
        assertEquals(activity.getString(R.string.dj), ShadowToast.getTextOfLatestToast());
        click(loginView, R.id.hp);
        Dialog oneKey = ShadowDialog.getLatestDialog();
        assertTrue(oneKey instanceof AgreementDialog && oneKey.isShowing());

        List<String> events = new ArrayList<>();
        // Events are stored off the main thread, so the store is polled for up to 100 × 50 ms = 5
        // s until all four land.
        for (int i = 0; i < 100 && events.size() < before + 4; i++) {
            Thread.sleep(50);
            events.clear();
            // Asking for before + 4 covers the older rows and the four new ones; subList then
            // drops the older ones.
            for (ActEntry entry : store.queryEntries(before + 4)) {
                events.add(entry.getActEntryId() + "/" + entry.getType());
            }
        }
        events = events.subList(before, events.size());
        // The order follows the clicks hm, hn, ho, hp; the one-key entry records a show, not a
        // click.
        assertEquals("[1000003/click, 1000001/click, 1000002/click, 1000004/show]", events.toString());
    }

    /**
     * A visitor sent to the login page gets the one-key dialog; a failed visitor login says
     * so, an accepted one starts the visitor session and opens the game.
     */
    @Test
    public void oneKeyLoginOpensGame() throws Exception {
        TestServer server = TestServer.start();
        try {
            // Code 1 refuses the first visitor login.
            server.route("/visitor_login/login", reply("1", "", null));
            // A visitor (user type 0) is what makes the login page open the one-key dialog by
            // itself.
            signIn(0, "old");
            Activity welcome = Robolectric.buildActivity(Activity.class).setup().get();
            LoginActivity.start(welcome);
            Intent intent = shadowOf(welcome).getNextStartedActivity();
            LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog instanceof AgreementDialog && dialog.isShowing());
            // h3 accepts the agreement and starts the visitor login.
            dialog.findViewById(R.id.h3).performClick();
            assertTrue(idleUntil(() -> activity.getString(R.string.f5).equals(ShadowToast.getTextOfLatestToast())));

            server.route("/visitor_login/login", reply("0", "", "{\"login_token\":\"vt\"}"));
            click(activity.findViewById(R.id.eb), R.id.hp);
            ShadowDialog.getLatestDialog().findViewById(R.id.h3).performClick();
            // peek first, so waiting does not consume the intent checked next.
            assertTrue(idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null));
            assertEquals(AppActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            assertEquals("vt", XMUserSdk.getInstance().getLoginToken());
            assertTrue(XMUserSdk.getInstance().isDefaultUser());
        } finally {
            server.stop();
        }
    }

    /** Clicks past ClickUtils' one-second guard against double taps. */
    private static void click(View root, int id) throws InterruptedException {
        Thread.sleep(1010);
        root.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
