package com.xm.busniess.login.flow;

import static com.xm.xmuser.UserServer.params;
import static com.xm.xmuser.UserServer.reply;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.xm.TestServer;
import com.xm.xmuser.UserServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ThirdLoginHelperTest {

    /**
     * Binding QQ from the game fails (QQ absent); binding WeChat from a later screen, after the
     * first is gone, shows its own loading and completes the game's handler.
     */
    @Test
    public void gameBindsWeChatButNotQq() throws Exception {
        TestServer server = ThirdLoginManagerTest.start();
        try {
            ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
            Activity activity = first.get();
            Outcome qq = new Outcome();
            // Type 3 is QQ; with QQ absent it fails at once, so result is read without await.
            ThirdLoginHelper.getInstance().login(activity, 3, qq);
            assertEquals("faile", qq.result);
            Dialog firstLoading = ShadowDialog.getLatestDialog();
            // Destroying the first screen makes the next login prove it builds its own loading
            // dialog.
            first.pause().stop().destroy();
            activity = Robolectric.buildActivity(Activity.class).setup().get();

            UserServer.signIn(1, "lt1");
            WeChat.install(activity);
            // A signed-in user binding WeChat goes to /bind_other rather than logging in.
            server.route("/bind_other", reply("0", "", ThirdLoginManagerTest.WECHAT_ACCOUNT));
            Outcome weChat = new Outcome();
            ThirdLoginHelper.getInstance().login(activity, 2, weChat);
            assertNotSame(firstLoading, ShadowDialog.getLatestDialog());
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            ThirdLoginManagerTest.weChatGrants(activity);
            assertEquals("complete", weChat.await());
            JSONObject bind = params(server.take("/bind_other"));
            // The unionid uid comes from the profile answer routed in ThirdLoginManagerTest.start.
            assertEquals("lt1/uid/2", bind.getString("lt") + "/" + bind.getString("unionid") + "/" + bind.getString("login_usertype"));
        } finally {
            server.stop();
        }
    }
}
