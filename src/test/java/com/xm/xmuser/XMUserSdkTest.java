package com.xm.xmuser;

import static com.xm.xmuser.UserServer.idleUntil;
import static com.xm.xmuser.UserServer.params;
import static com.xm.xmuser.UserServer.reply;
import static com.xm.xmuser.UserServer.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.drarelin.dfj.R;
import com.xm.TestServer;
import com.xm.business.common.event.EventMessage;
import com.xm.business.common.event.EventNotifier;
import com.xm.busniess.welcome.startup.UserSessionStarter;
import com.xm.xmuser.bean.RequestBeans;
import com.xm.xmuser.manager.UserSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class XMUserSdkTest {

    private TestServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        // UserSession.getInstance() keeps its state across tests, so each test starts with no
        // account.
        UserSession.getInstance().saveAccountInfo(null, 0);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    /**
     * The start asks for a visitor session when logged out, and again for a visitor, but not
     * for a signed-in account (the common usertype tells the requests apart); a refused one is toasted.
     */
    @Test
    public void startRequestsVisitorSessionUnlessSignedIn() throws Exception {
        server.route("/visitor_login/login", reply("0", "", "{\"accid\":\"v1\",\"login_token\":\"vt\"}"));
        // This start runs while signed in and must not ask for a visitor session.
        signIn(1, "lt1");
        UserSessionStarter.initUser(RuntimeEnvironment.getApplication());
        XMUserSdk.getInstance().logout();
        UserSessionStarter.initUser(RuntimeEnvironment.getApplication());
        // take gives the first visitor request. A request from the signed-in start would not carry
        // "-1", so this also shows none was sent.
        assertEquals("-1", params(server.take("/visitor_login/login")).getString("usertype"));
        assertTrue(idleUntil(() -> XMUserSdk.getInstance().isDefaultUser()));
        // The accid and login_token of the reply become the session's.
        assertEquals("v1/vt", XMUserSdk.getInstance().getAccid() + "/" + XMUserSdk.getInstance().getLoginToken());

        server.route("/visitor_login/login", reply("1", "", null));
        UserSessionStarter.initUser(RuntimeEnvironment.getApplication());
        // Now signed in as a visitor, the start asks again with usertype 0. Reply code "1" is a
        // refusal and is shown as the R.string.cm toast.
        assertEquals("0", params(server.take("/visitor_login/login")).getString("usertype"));
        String message = RuntimeEnvironment.getApplication().getString(R.string.cm);
        assertTrue(idleUntil(() -> message.equals(ShadowToast.getTextOfLatestToast())));
    }

    /**
     * A login reply becomes the account state, with the profile of the account's own type;
     * logout takes it offline and notifies code 4.
     */
    @Test
    public void accountStateFollowsLoginAndLogout() throws Exception {
        // The account's usertype is 1, so the profile is the info entry of type 1 ("phone", sex
        // "2"), not the first entry.
        server.route("/loginwithmessage", reply("0", "", "{\"accid\":\"a1\",\"login_token\":\"lt1\",\"mobile\":\"13800138000\","
                + "\"invite_code\":\"ic\",\"have_invited\":\"1\",\"first_login\":\"1\",\"usertype\":1,\"info\":["
                + "{\"usertype\":2,\"nickname\":\"wechat\"},{\"usertype\":1,\"nickname\":\"phone\",\"sex\":\"2\"}]}"));
        RequestBeans.SmsLoginParams phone = new RequestBeans.SmsLoginParams();
        phone.setMobile("13800138000");
        phone.setCode("1234");
        XMUserSdk.getInstance().loginWithSmsCode(phone, null);
        assertTrue(idleUntil(() -> XMUserSdk.getInstance().isLoggedIn()));
        XMUserSdk sdk = XMUserSdk.getInstance();
        assertTrue(sdk.isHaveInvited() && sdk.isFirstLogin());
        assertEquals("a1/lt1/13800138000/ic/phone/2", sdk.getAccid() + "/" + sdk.getLoginToken() + "/" + sdk.getMobile()
                + "/" + sdk.getInviteCode() + "/" + sdk.getNickname() + "/" + sdk.getSex());

        List<Integer> codes = new ArrayList<>();
        // Registered after login, so only events from the logout are counted.
        EventNotifier.getInstance().addObserver((o, message) -> codes.add(((EventMessage) message).getCode()));
        sdk.logout();
        assertEquals("[4]", codes.toString());
        assertFalse(sdk.isLoggedIn() || sdk.isFirstLogin());
        // After logout the token and nickname are both empty and the type is -1: "" + "" + "/" +
        // "-1" gives "/-1".
        assertEquals("/-1", sdk.getLoginToken() + sdk.getNickname() + "/" + sdk.getCurrentUserType());
    }
}
