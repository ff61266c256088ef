package com.sh.sdk.shareinstall.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cmic.sso.sdk.auth.AuthnHelper;
import com.sh.sdk.shareinstall.ResourceIds;
import com.sh.sdk.shareinstall.activity.CmccLoginAuthActivity;
import com.sh.sdk.shareinstall.activity.CmccWebActivity;
import com.sh.sdk.shareinstall.activity.UnicomLoginAuthActivity;
import com.sh.sdk.shareinstall.activity.UnicomWebActivity;
import com.sh.sdk.shareinstall.callback.AcceptRejectCallback;
import com.sh.sdk.shareinstall.callback.DoneErrorCallback;
import com.sh.sdk.shareinstall.callback.MultiResultCallback;
import com.sh.sdk.shareinstall.config.ShareConfig;
import com.sh.sdk.shareinstall.events.LaunchController;
import com.sh.sdk.shareinstall.model.AuthConfig;
import com.sh.sdk.shareinstall.config.ConfigParams;
import com.xm.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import cn.com.chinatelecom.account.sdk.AuthViewConfig;

/**
 * Each test starts from a fresh Robolectric application. Every callback appends one line to
 * results in the order it fires, so a test can check both which outcomes came and that no extra
 * one did.
 */
@RunWith(RobolectricTestRunner.class)
public class CarrierLoginTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> results = new ArrayList<>();
    private final MultiResultCallback recorder = new MultiResultCallback() {
        @Override
        public void onLoginFailure(String type, int errType, String desc, String msg) {
            // desc is left out, so a failure with an empty msg reads like "detail 2 1001 " with a
            // trailing space.
            results.add("detail " + type + " " + errType + " " + msg);
        }

        @Override
        public void onFail(String type) {
            results.add("fail " + type);
        }

        @Override
        public void onLoginSuccess(String type, String token, String phone) {
            // The token's value is reduced to "token", or "-" when empty, so assertions never
            // depend on it. A null token would throw here.
            results.add("triple " + type + " " + (token.isEmpty() ? "-" : "token") + " " + phone);
        }

        @Override
        public void onSwitchLogin() {
            results.add("start");
        }
    };

    private final AcceptRejectCallback preLoginRecorder = new AcceptRejectCallback() {
        @Override
        public void onAccept(String phone) {
            results.add("accept " + phone);
        }

        @Override
        public void onReject(String error) {
            results.add("reject");
        }
    };

    @Before
    public void setUp() {
        // The phone number is static state shared by every test. It is cleared before and after
        // each test so one test's number can't reach the next. fromWakeUp is reset because one
        // test sets it to true.
        AuthnHelper.setPhoneNumber(null);
        ShareConfig.fromWakeUp = false;
    }

    @After
    public void tearDown() {
        AuthnHelper.setPhoneNumber(null);
    }

    private static void idle() {
        // Runs every task already posted to the main looper, so work the helpers post lands before
        // the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private CmccLoginHelper cmccSession() {
        CmccLoginHelper helper = new CmccLoginHelper();
        helper.init(app, "appid", "appkey", "secret", "sign", new AuthConfig());
        helper.setCallback(recorder);
        return helper;
    }

    private UnicomLoginHelper unicomHelper() {
        UnicomLoginHelper helper = new UnicomLoginHelper();
        // This number is what the unicom screen later shows unmasked and what onLoginSuccess
        // receives.
        helper.init(app, "appid", "appkey", "18600001111", new ConfigParams());
        helper.setCallback(recorder);
        return helper;
    }

    private static void pressBack(Activity screen) {
        // Both halves are sent: Activity turns a tracked back key into a back press only on
        // key-up.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /** The Activity the last step started, created and shown. */
    private <T extends Activity> T started(Class<T> type) {
        // getNextStartedActivity consumes the recorded intent, so each call sees the next start,
        // and null when none is left. The Activity is built from that intent so it gets the same
        // extras.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private <T extends Activity> T startedBy(Activity activity, Class<T> type) {
        // Like started, but reads the start recorded on the given screen rather than on the
        // application.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void clickLink(TextView text) {
        Spanned spanned = (Spanned) text.getText();
        // Clicks only the first ClickableSpan. A text with no link throws
        // ArrayIndexOutOfBoundsException.
        spanned.getSpans(0, spanned.length(), ClickableSpan.class)[0].onClick(text);
    }

    private static String loadedUrl(Activity web, int container) {
        // The WebView is expected as the container's first child; the result is the last URL it
        // was asked to load.
        return shadowOf((WebView) ((ViewGroup) web.findViewById(container)).getChildAt(0)).getLastLoadedUrl();
    }

    /** PrivacyDialog's content: the message, then the cancel and confirm buttons. */
    private static ViewGroup privacyDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog's layout root is the first child of android.R.id.content. Tests take child 0
        // as the message and child 1 as the button row, with confirm second.
        return (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void cmccOneTapLoginGivesTokenAndNumber() {
        AuthnHelper.setPhoneNumber("13812345678");
        CmccLoginHelper session = cmccSession();
        session.setPreLoginCallback(preLoginRecorder);
        session.preLogin(false);
        idle();
        CmccLoginAuthActivity screen = started(CmccLoginAuthActivity.class);
        // The screen and onAccept both get the masked form: 13812345678 becomes 138****5678,
        // keeping the first three and last four digits.
        assertEquals("138****5678", ((TextView) screen.findViewById(ResourceIds.Id.cmcc_mobile_text)).getText().toString());
        assertEquals(List.of("accept 138****5678"), results);

        results.clear();
        ((CheckBox) screen.findViewById(ResourceIds.Id.cmcc_auth_privacy_checkbox)).setChecked(true);
        screen.findViewById(ResourceIds.Id.cmcc_btn_login).performClick();
        idle();
        // The type "2" marks results from the cmcc helper; the unicom helper reports "3".
        assertEquals(List.of("triple 2 token 138****5678"), results);
    }

    @Test
    public void backKeyCancelsOnceAndClosesTheLoginScreen() {
        AuthnHelper.setPhoneNumber("13812345678");
        cmccSession().preLogin(false);
        idle();
        CmccLoginAuthActivity cmcc = started(CmccLoginAuthActivity.class);
        pressBack(cmcc);
        idle();
        assertTrue(cmcc.isFinishing());
        // Back gives exactly one failure, code 1001 with an empty message, and finishes the
        // screen.
        assertEquals(List.of("detail 2 1001 "), results);

        results.clear();
        UnicomLoginHelper helper = unicomHelper();
        helper.launchAuth();
        UnicomLoginAuthActivity unicom = started(UnicomLoginAuthActivity.class);
        pressBack(unicom);
        // No idle() is needed on the unicom path: the launch and back key act directly.
        assertTrue(unicom.isFinishing());
        assertEquals(List.of("detail 3 1001 "), results);
    }

    @Test
    public void cmccUntickedAgreementAsksInDialogAndLinksOpenWebPage() {
        AuthnHelper.setPhoneNumber("13812345678");
        cmccSession().preLogin(false);
        idle();
        CmccLoginAuthActivity screen = started(CmccLoginAuthActivity.class);
        clickLink((TextView) screen.findViewById(ResourceIds.Id.cmcc_auth_privacy_text));
        // Tapping a link opens the agreement in the web screen and does not log in.
        assertEquals("https://wap.cmpassport.com/resources/html/contract.html",
                loadedUrl(startedBy(screen, CmccWebActivity.class), ResourceIds.Id.cmcc_web_lin));

        // With the box unticked, login shows the privacy dialog instead, so no outcome exists
        // until its confirm is pressed.
        screen.findViewById(ResourceIds.Id.cmcc_btn_login).performClick();
        ViewGroup dialog = privacyDialog();
        clickLink((TextView) dialog.getChildAt(0));
        // Here the page is read from the "extra_cmcc_url" extra rather than from the WebView.
        assertEquals("https://wap.cmpassport.com/resources/html/contract.html",
                startedBy(screen, CmccWebActivity.class).getIntent().getStringExtra("extra_cmcc_url"));
        assertTrue(results.isEmpty());
        ((ViewGroup) dialog.getChildAt(1)).getChildAt(1).performClick();
        idle();
        assertEquals(List.of("triple 2 token 138****5678"), results);
    }

    @Test
    public void cmccBackFailedLoginOrNoNumberFails() {
        AuthnHelper.setPhoneNumber("13812345678");
        cmccSession().preLogin(false);
        idle();
        CmccLoginAuthActivity screen = started(CmccLoginAuthActivity.class);
        screen.findViewById(ResourceIds.Id.cmcc_nav_goback).performClick();
        idle();
        assertEquals(List.of("detail 2 1001 "), results);

        // the SIM is gone by the time of the login
        results.clear();
        // Clearing the number between pre-login and login makes the login itself fail with 1002
        // and the AuthnHelper.NO_SIM message.
        AuthnHelper.setPhoneNumber(null);
        ((CheckBox) screen.findViewById(ResourceIds.Id.cmcc_auth_privacy_checkbox)).setChecked(true);
        screen.findViewById(ResourceIds.Id.cmcc_btn_login).performClick();
        idle();
        assertEquals(List.of("detail 2 1002 " + AuthnHelper.NO_SIM), results);

        results.clear();
        CmccLoginHelper session = cmccSession();
        session.setPreLoginCallback(preLoginRecorder);
        session.preLogin(false);
        idle();
        // the failure's silent re-lookup is rejected too
        assertEquals(List.of("reject", "detail 2 1002 " + AuthnHelper.NO_SIM, "reject"), results);
        // With no number, no login screen is opened at all.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void unicomOneTapLoginOnceWithAgreementPages() {
        UnicomLoginHelper helper = unicomHelper();
        helper.launchAuth();
        UnicomLoginAuthActivity screen = started(UnicomLoginAuthActivity.class);
        // Unlike the cmcc screen, this one shows the number as given to init, without masking.
        assertEquals("18600001111", ((TextView) screen.findViewById(ResourceIds.Id.unicom_mobile_text)).getText().toString());

        screen.findViewById(ResourceIds.Id.unicom_btn_login).performClick();
        clickLink((TextView) privacyDialog().getChildAt(0));
        assertEquals("https://opencloud.wostore.cn/authz/resource/html/disclaimer.html?fromsdk=true",
                loadedUrl(startedBy(screen, UnicomWebActivity.class), ResourceIds.Id.unicom_web_lin));

        ((CheckBox) screen.findViewById(ResourceIds.Id.unicom_auth_privacy_checkbox)).setChecked(true);
        // The box is now ticked, so this click logs in directly with no dialog.
        screen.findViewById(ResourceIds.Id.unicom_btn_login).performClick();
        // one outcome only: back after the login does nothing
        screen.findViewById(ResourceIds.Id.unicom_nav_goback).performClick();
        assertEquals(List.of("triple 3 token 18600001111"), results);

        results.clear();
        // The same helper can launch again; the new screen gives a new, separate outcome.
        helper.launchAuth();
        started(UnicomLoginAuthActivity.class).findViewById(ResourceIds.Id.unicom_nav_goback).performClick();
        assertEquals(List.of("detail 3 1001 "), results);
    }

    @Test
    public void launchControllerWiresHelpersAndReportsInit() throws Exception {
        TestServer server = TestServer.start();
        try {
            final List<String> init = new ArrayList<>();
            DoneErrorCallback callback = new DoneErrorCallback() {
                @Override
                public void onDone() {
                    init.add("done");
                }

                @Override
                public void onError(String msg) {
                    init.add("error");
                }
            };
            AuthConfig authConfig = new AuthConfig();
            ConfigParams configParams = new ConfigParams();
            // start keeps the passed config objects in AuthManager as the same instances and logs
            // event 10011 to /log/event.
            new LaunchController(app, "tok").start(authConfig, new AuthViewConfig(), configParams, callback);
            assertSame(authConfig, AuthManager.getInstance().getAuthConfig());
            assertSame(configParams, AuthManager.getInstance().getConfig());
            String body = server.take("/log/event").getBody().readUtf8();
            // With fromWakeUp false the event carries result=1 and the callback gets onDone; with
            // it true, result=0 and onError, which is why "error" comes before "done".
            assertTrue(body, body.contains("eventid=10011") && body.contains("result=1"));

            ShareConfig.fromWakeUp = true;
            LaunchController controller = new LaunchController(app, "tok");
            controller.setCallback(recorder);
            controller.start(authConfig, new AuthViewConfig(), configParams, callback);
            body = server.take("/log/event").getBody().readUtf8();
            assertTrue(body, body.contains("eventid=10011") && body.contains("result=0"));
            assertEquals(List.of("error", "done"), init);

            // switching to another login method on the screen reaches the controller's caller
            AuthnHelper.setPhoneNumber("13812345678");
            cmccSession().preLogin(false);
            idle();
            started(CmccLoginAuthActivity.class).findViewById(ResourceIds.Id.cmcc_text_other).performClick();
            idle();
            // Only the presence of "start" is checked; the whole list is printed when it fails.
            assertTrue(results.toString(), results.contains("start"));
        } finally {
            // Runs even when an assertion fails, so the proxy properties never stay pointed at
            // stopped servers.
            server.stop();
        }
    }
}
