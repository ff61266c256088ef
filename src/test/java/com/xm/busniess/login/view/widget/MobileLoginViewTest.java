package com.xm.busniess.login.view.widget;

import static com.xm.xmuser.UserServer.idleUntil;
import static com.xm.xmuser.UserServer.params;
import static com.xm.xmuser.UserServer.reply;
import static com.xm.xmuser.UserServer.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.drarelin.dfj.R;
import com.xm.TestServer;
import com.xm.busniess.login.view.activity.LoginActivity;
import com.xm.xmuser.XMUserSdk;
import com.xm.xmuser.manager.UserSession;

import org.cocos2dx.javascript.AppActivity;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MobileLoginViewTest {

    /**
     * usertype 1 is what each login here should leave as the current user type.
     */
    private static final String ACCOUNT = "{\"accid\":\"a1\",\"login_token\":\"lt1\",\"usertype\":1}";

    private TestServer server;
    private Activity activity;
    private Dialog dialog;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        // Each test starts signed out.
        UserSession.getInstance().saveAccountInfo(null, 0);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    /** Fields are checked, the code is sent with a 60 s countdown, the login saves the account and opens the game. */
    @Test
    public void smsLoginSavesAccountAndOpensGame() throws Exception {
        server.route("/login/send_sms", reply("0", "验证码已发送", null));
        server.route("/loginwithmessage", reply("0", "", ACCOUNT));
        openMobileLogin();
        TextView send = dialog.findViewById(R.id.jc);

        // Ten digits: the send is refused with the dr toast before any request.
        type(R.id.jb, "1380013800");
        click(R.id.jc);
        assertEquals(string(R.string.dr), ShadowToast.getTextOfLatestToast());
        type(R.id.jb, "13800138000");
        // A three-digit code is refused with the ds toast, again without a request.
        type(R.id.jd, "123");
        click(R.id.jf);
        assertEquals(string(R.string.ds), ShadowToast.getTextOfLatestToast());

        // With both fields valid the code goes out, with scene login for a signed-out user.
        click(R.id.jc);
        JSONObject sms = params(server.take("/login/send_sms"));
        assertEquals("13800138000/login", sms.getString("mobile") + "/" + sms.getString("scene"));
        // The button disables only once the reply arrives from the network thread.
        assertTrue(idleUntil(() -> !send.isEnabled()));
        // At 58 s it is still counting; 3 s more passes the 60 s mark and re-enables it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(58));
        assertFalse(send.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(send.isEnabled());

        type(R.id.jd, "1234");
        click(R.id.jf);
        JSONObject login = params(server.take("/loginwithmessage"));
        // re_register_confirm is 0 on a first try.
        assertEquals("13800138000/1234/0", login.getString("mobile") + "/" + login.getString("code") + "/" + login.getString("re_register_confirm"));
        assertGameOpened();
        assertEquals("lt1/1", XMUserSdk.getInstance().getLoginToken() + "/" + XMUserSdk.getInstance().getCurrentUserType());
    }

    /** Code "20" brings up the captcha, which must be passed before the next try; "96" asks, then retries confirmed. */
    @Test
    public void captchaAndReRegisterReplies() throws Exception {
        // Code 20 asks for the captcha.
        server.route("/loginwithmessage", reply("20", "", null));
        openMobileLogin();
        click(R.id.jf);
        server.take("/loginwithmessage");
        View captcha = dialog.findViewById(R.id.je);
        assertTrue(idleUntil(() -> captcha.getVisibility() == View.VISIBLE));
        // The code field is cleared when the captcha shows, so a new code must be typed.
        assertEquals("", ((TextView) dialog.findViewById(R.id.jd)).getText().toString());
        type(R.id.jd, "1234");
        click(R.id.jf);
        // Until the captcha is passed, the login is blocked with the bp toast.
        assertEquals(string(R.string.bp), ShadowToast.getTextOfLatestToast());

        String reRegister = "账号已注销，是否重新注册";
        server.route("/loginwithmessage", reply("96", reRegister, null));
        // A fresh page and dialog, so the captcha state above does not carry over.
        openMobileLogin();
        click(R.id.jf);
        server.take("/loginwithmessage");
        final Dialog login = dialog;
        // Waits until the confirm dialog replaces the login dialog as the latest one.
        assertTrue(idleUntil(() -> ShadowDialog.getLatestDialog() != login));
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(reRegister, ((TextView) confirm.findViewById(R.id.text_title)).getText().toString());
        server.route("/loginwithmessage", reply("0", "", ACCOUNT));
        // The confirm button shares the one-second double-tap guard.
        Thread.sleep(1010);
        confirm.findViewById(R.id.text_right).performClick();
        assertEquals("1", params(server.take("/loginwithmessage")).getString("re_register_confirm"));
        assertGameOpened();
    }

    /** A visitor whose phone has no account yet binds it to the visitor account instead of logging in. */
    @Test
    public void visitorBindsFreePhone() throws Exception {
        signIn(0, "visitor");
        // is_exist 0 means the phone is free, so the visitor binds it instead of logging in.
        server.route("/loginname_usertype_is_exist", reply("0", "", "{\"is_exist\":\"0\"}"));
        server.route("/login/send_sms", reply("0", "", null));
        server.route("/login/account_api/bind_mobile", reply("0", "", ACCOUNT));
        openMobileLogin();
        click(R.id.jc);
        assertTrue(idleUntil(() -> !dialog.findViewById(R.id.jc).isEnabled()));
        assertEquals("13800138000", params(server.take("/loginname_usertype_is_exist")).getString("loginname"));
        // A bind sends scene bind instead of login.
        assertEquals("bind", params(server.take("/login/send_sms")).getString("scene"));
        click(R.id.jf);
        JSONObject bind = params(server.take("/bind_mobile"));
        assertEquals("visitor/13800138000/1234", bind.getString("lt") + "/" + bind.getString("mobile") + "/" + bind.getString("code"));
        assertGameOpened();
        // After the bind the visitor takes ACCOUNT's user type 1.
        assertEquals(1, XMUserSdk.getInstance().getCurrentUserType());
    }

    /** Opens the SMS login from the login page, with a valid phone and code typed in. */
    private void openMobileLogin() throws InterruptedException {
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The page's entry shares the double-tap guard, so even the first click waits.
        Thread.sleep(1010);
        activity.findViewById(R.id.hm).performClick();
        dialog = ShadowDialog.getLatestDialog();
        type(R.id.jb, "13800138000");
        type(R.id.jd, "1234");
    }

    private void type(int id, String text) {
        ((TextView) dialog.findViewById(id)).setText(text);
    }

    /** Clicks past ClickUtils' one-second guard against double taps. */
    private void click(int id) throws InterruptedException {
        Thread.sleep(1010);
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private void assertGameOpened() throws InterruptedException {
        Intent[] next = new Intent[1];
        // The game opens after the network reply, so the looper runs until a start shows.
        assertTrue(idleUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null));
        assertEquals(AppActivity.class.getName(), next[0].getComponent().getClassName());
    }
}
