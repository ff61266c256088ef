package com.xm.busniess.login.flow;

import static com.xm.xmuser.UserServer.idleUntil;
import static com.xm.xmuser.UserServer.params;
import static com.xm.xmuser.UserServer.reply;
import static com.xm.xmuser.UserServer.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.drarelin.dfj.R;
import com.drarelin.dfj.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.xm.TestServer;
import com.xm.busniess.login.view.activity.LoginActivity;
import com.xm.xmuser.XMUserSdk;
import com.xm.xmuser.manager.UserSession;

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
public class ThirdLoginManagerTest {

    /**
     * Shared with ThirdLoginHelperTest; its user type 2 and nickname are what a login should
     * store.
     */
    static final String WECHAT_ACCOUNT = "{\"login_token\":\"wt\",\"usertype\":2,\"info\":[{\"usertype\":2,\"nickname\":\"nick\"}]}";

    private TestServer server;
    private Activity activity;
    private final Outcome outcome = new Outcome();

    @Before
    public void setUp() throws Exception {
        server = start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Clears any saved account so each test starts signed out.
        UserSession.getInstance().saveAccountInfo(null, 0);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    /** The servers, with WeChat's answers to the token and profile requests. */
    static TestServer start() throws Exception {
        TestServer server = TestServer.start();
        // The token answer's access_token at and openid oid flow into the profile and login
        // requests.
        server.route("/sns/oauth2/access_token", "{\"access_token\":\"at\",\"openid\":\"oid\"}");
        server.route("/sns/userinfo", "{\"unionid\":\"uid\",\"nickname\":\"nick\",\"sex\":\"1\"}");
        return server;
    }

    /** WeChat gets the auth request and grants it with code c1. */
    static void weChatGrants(Activity activity) {
        // Taking the request here also consumes it, so answer then finds its own intent as the
        // next start.
        assertEquals("snsapi_userinfo", shadowOf(activity).getNextStartedActivity().getStringExtra("_wxapi_sendauth_req_scope"));
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "c1";
        WeChat.answer(activity, resp, WXEntryActivity.class);
    }

    /** Without WeChat the login fails; with it, WeChat's answer leads to the account's login. */
    @Test
    public void weChatAnswerLogsIn() throws Exception {
        // Before WeChat is installed the login fails synchronously with the R.string.f5 text.
        ThirdLoginManager.getInstance().login(activity, 2, outcome);
        assertEquals("failed:" + activity.getString(R.string.f5), outcome.result);

        // Reset so await waits for the second login instead of returning the first failure.
        outcome.result = null;
        WeChat.install(activity);
        server.route("/loginwithotheraccount", reply("0", "", WECHAT_ACCOUNT));
        ThirdLoginManager.getInstance().login(activity, 2, outcome);
        weChatGrants(activity);
        assertEquals("success", outcome.await());
        // The profile request carries the access token from the token answer.
        assertEquals("at", server.take("/sns/userinfo").getRequestUrl().queryParameter("access_token"));
        JSONObject login = params(server.take("/loginwithotheraccount"));
        assertEquals("uid/oid/2/1/nick", login.getString("unionid") + "/" + login.getString("openid") + "/"
                + login.getString("login_usertype") + "/" + login.getString("login_sex") + "/" + login.getString("nickname"));
        assertEquals("nick/2", XMUserSdk.getInstance().getNickname() + "/" + XMUserSdk.getInstance().getCurrentUserType());
    }

    /** QQ is absent, so its login fails with QQ's message. */
    @Test
    public void qqLoginFails() {
        ThirdLoginManager.getInstance().login(activity, 3, outcome);
        assertEquals("failed:未安装QQ", outcome.result);
    }

    /** On the login page a WeChat refusal shows the failure text; the user's own cancel shows nothing. */
    @Test
    public void weChatErrorShowsOnTheLoginPage() throws Exception {
        LoginActivity page = Robolectric.buildActivity(LoginActivity.class).setup().get();
        WeChat.install(page);
        page.findViewById(R.id.eb).findViewById(R.id.hn).performClick();
        SendAuth.Resp denied = new SendAuth.Resp();
        denied.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
        // Drops the auth request so the answer's intent is the next one started.
        shadowOf(page).getNextStartedActivity();
        WeChat.answer(page, denied, WXEntryActivity.class);
        assertTrue(idleUntil(() -> page.getString(R.string.f5).equals(ShadowToast.getTextOfLatestToast())));

        ShadowToast.reset();
        Thread.sleep(1010); // past the entry's guard against double taps
        page.findViewById(R.id.eb).findViewById(R.id.hn).performClick();
        SendAuth.Resp cancelled = new SendAuth.Resp();
        cancelled.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        shadowOf(page).getNextStartedActivity();
        WeChat.answer(page, cancelled, WXEntryActivity.class);
        // Runs any pending main-looper work so a late toast would be counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ShadowToast.shownToastCount());
    }

    /** A visitor whose WeChat already has an account logs in to it; "96" asks, then registers again. */
    @Test
    public void visitorLogsInToTakenWeChatAfterReRegister() throws Exception {
        signIn(0, "visitor");
        WeChat.install(activity);
        // is_exist 1 means the visitor's WeChat already has an account, so the flow logs in to it
        // instead of binding.
        server.route("/loginname_usertype_is_exist", reply("0", "", "{\"is_exist\":\"1\"}"));
        server.route("/loginwithotheraccount", reply("96", "账号已注销，是否重新注册", null));
        ThirdLoginManager.getInstance().login(activity, 2, outcome);
        weChatGrants(activity);
        // Code 96 brings up the re-register question as a dialog.
        assertTrue(idleUntil(() -> ShadowDialog.getLatestDialog() != null));
        JSONObject exists = params(server.take("/loginname_usertype_is_exist"));
        assertEquals("uid/2", exists.getString("loginname") + "/" + exists.getString("login_usertype"));
        // The first try sends re_register empty; only the confirmed retry sends 1.
        assertEquals("", params(server.take("/loginwithotheraccount")).getString("re_register"));
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("账号已注销，是否重新注册", ((TextView) confirm.findViewById(R.id.text_title)).getText().toString());

        // Re-routed before the click so the retry gets a normal account.
        server.route("/loginwithotheraccount", reply("0", "", WECHAT_ACCOUNT));
        confirm.findViewById(R.id.text_right).performClick();
        assertEquals("success", outcome.await());
        assertEquals("1", params(server.take("/loginwithotheraccount")).getString("re_register"));
    }
}
