package com.xm.busniess.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.house.ParamEncryptor;
import com.xm.TestServer;
import com.xm.business.common.storage.preference.PreferenceHelper;
import com.xm.busniess.login.view.activity.LoginActivity;
import com.xm.busniess.polling.cache.KeyValueCache;
import com.xm.busniess.update.view.activity.UpdateAppActivity;
import com.xm.xmcommon.core.SdkState;
import com.xm.xmuser.XMUserSdk;
import com.xm.xmuser.bean.AccountInfo;
import com.xm.xmuser.manager.UserSession;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class WelcomeRoutingTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void consentGiven() {
        // a start with consent saved: the app start then enables the reports
        PreferenceHelper.getInstance().putBoolean("agree_privacy_policy", true);
        SdkState.setLoggingEnabled(true);
        // Logging out keeps a session saved by another test from changing the route.
        XMUserSdk.getInstance().logout();
        // Declared dangerous, these permissions start ungranted, so the activity has to request
        // them.
        WelcomePrivacyTest.declareDangerousPermissions(app);
    }

    private String nextScreen() {
        return WelcomePrivacyTest.nextScreen(app);
    }

    private WelcomeActivity startWithPermissionsPending() {
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Nothing is granted yet, so the activity waits on request 1000 and has not navigated.
        assertEquals(1000, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertNull(nextScreen());
        return activity;
    }

    @Test
    public void grantedPermissionsStartSdkAskLocationAndNavigateOnce() throws Exception {
        TestServer server = TestServer.start();
        // the log server's test URLs (plain http), as the release ones name no host
        com.xm.xmcommon.urls.ApiUrls.init(true);
        try {
            WelcomeActivity activity = startWithPermissionsPending();
            String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
            shadowOf(app).grantPermissions(asked);
            LocationManager location = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
            shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
            Location here = new Location(LocationManager.GPS_PROVIDER);
            here.setLatitude(30.5);
            here.setLongitude(114.25);
            // The simulated fix becomes the reported position, written as "latitude,longitude".
            shadowOf(location).simulateLocation(here);

            // A new int array is all zeros, and 0 is PERMISSION_GRANTED, so every permission
            // counts as granted.
            int[] results = new int[asked.length];
            activity.onRequestPermissionsResult(1000, asked, results);

            assertEquals(UpdateAppActivity.class.getName(), nextScreen());
            assertEquals("30.5,114.25", com.xm.xmcommon.business.location.LocationManager.getInstance().getPosition());
            // XmSdk.start: the install report again (again=1) and the open report at start (opentype=1)
            Set<String> reports = new HashSet<>();
            RecordedRequest request;
            // Reports can arrive in any order among other traffic. Stop once both are seen or the
            // server returns null.
            while (reports.size() < 2 && (request = server.take()) != null) {
                String report = request.getRequestLine() + " " + request.getBody().readUtf8();
                if (report.contains("/apppubliclogs/install") && report.contains("again=1")
                        || report.contains("/apppubliclogs/open") && report.contains("opentype=1")) {
                    // Keyed by request line, so a repeat of the same report counts once.
                    reports.add(request.getRequestLine());
                }
            }
            assertEquals(2, reports.size());
            // One more second must not trigger the fallback navigation a second time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertNull(nextScreen());
        } finally {
            server.stop();
        }
    }

    @Test
    public void deniedPhoneStateSkipsLocationButStillNavigates() {
        WelcomeActivity activity = startWithPermissionsPending();
        String[] asked = {"android.permission.READ_PHONE_STATE", "android.permission.ACCESS_FINE_LOCATION"};
        // Fine location is granted but phone state is denied: the position stays empty, yet
        // navigation still happens.
        shadowOf(app).grantPermissions(asked[1]);
        activity.onRequestPermissionsResult(1000, asked, new int[]{PackageManager.PERMISSION_DENIED, 0});
        assertEquals(UpdateAppActivity.class.getName(), nextScreen());
        assertEquals("", com.xm.xmcommon.business.location.LocationManager.getInstance().getPosition());
    }

    @Test
    public void auditOnOpensLoginWhenLoggedOutAndGameWhenLoggedIn() {
        // With this flag on, the update screen is skipped and the session alone decides the next
        // screen.
        KeyValueCache.getInstance().putBoolean("verify_code_onff", true);
        shadowOf(app).grantPermissions(WelcomePrivacyTest.PERMISSIONS);
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        assertEquals(LoginActivity.class.getName(), nextScreen());

        // An online account in the session makes the next welcome open the game instead of login.
        AccountInfo account = new AccountInfo(Collections.emptyMap(), 1);
        account.setOnLine(true);
        UserSession.getInstance().saveAccountInfo(account, 1);
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        assertEquals(AppActivity.class.getName(), nextScreen());
    }

    @Test
    public void auditOffRunsUpdateCheckThenOpensLogin() throws Exception {
        TestServer server = TestServer.start();
        try {
            // The reply is encrypted like the app's own traffic; with this reply the update page
            // goes on to login.
            server.route("/androidupdate/android", ParamEncryptor.encrypt(Collections.singletonMap("code", "1")));
            shadowOf(app).grantPermissions(WelcomePrivacyTest.PERMISSIONS);
            Robolectric.buildActivity(WelcomeActivity.class).setup();
            Intent update = shadowOf(app).getNextStartedActivity();
            assertEquals(UpdateAppActivity.class.getName(), update.getComponent().getClassName());

            Robolectric.buildActivity(UpdateAppActivity.class, update).setup();
            assertNotNull(server.take("/androidupdate/android"));
            String next = null;
            // The update check answers off the main thread, so poll for up to 200 × 50 ms = 10 s.
            for (int i = 0; i < 200 && next == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                next = nextScreen();
                Thread.sleep(50);
            }
            assertEquals(LoginActivity.class.getName(), next);
        } finally {
            server.stop();
        }
    }
}
