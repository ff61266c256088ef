package com.xm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.fenvenex.shadow.mediation.MediationSdk;
import com.tencent.tinker.lib.tinker.Tinker;
import com.tordavex.sdk.TordaVex;
import com.xm.business.common.event.EventMessage;
import com.xm.business.common.event.EventNotifier;
import com.xm.busniess.dialog.PolicyDialog;
import com.xm.busniess.welcome.WelcomeActivity;
import com.xm.xmcommon.XmCommonSdk;
import com.xm.xmuser.XMUserSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Observable;
import java.util.Observer;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void manifestApplicationRunsTheStartChain() {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric creates the manifest's application class; TestBaseApplication extends
        // BaseApplication, so this holds for either.
        assertTrue(app instanceof BaseApplication);
        // Tinker built BaseApplicationLike, whose onCreate installed Tinker through TordaVex with the app's reporters.
        assertTrue(Tinker.isTinkerInstalled());
        assertTrue(Tinker.with(app).getLoadReporter() instanceof com.tordavex.sdk.tinker.c.a);
        assertTrue(Tinker.with(app).getPatchListener() instanceof com.tordavex.sdk.tinker.c.b);
        assertTrue(Tinker.with(app).getPatchReporter() instanceof com.tordavex.sdk.tinker.c.c);
        assertNotNull(TordaVex.getInstance());
        // AppInitializer: bootstrap, core SDKs, ads, Fresco.
        assertSame(app, AppContextHolder.getContext());
        assertEquals("https://login.example/login/send_sms/sendmessage", ApiUrls.SEND_SMS_URL);
        assertNotNull(XmCommonSdk.getInstance().getConfig());
        assertNotNull(XMUserSdk.getInstance());
        assertNotNull(MediationSdk.getApi());
        assertTrue(Fresco.hasBeenInitialized());
    }

    @Test
    public void launcherShowsThePrivacyDialogOnFirstStart() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(WelcomeActivity.class.getName(), launch.getComponent().getClassName());
        Robolectric.buildActivity(WelcomeActivity.class, launch).setup();
        // 400 ms of looper time lets the welcome screen show its dialog. With no stored consent
        // from an earlier start, that dialog is PolicyDialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PolicyDialog);
        assertTrue(dialog.isShowing());
    }

    @Test
    public void connectivityBroadcastReachesObserversAsCodeOne() {
        // The array lets the anonymous observer write the code; 0 means nothing arrived.
        final int[] code = {0};
        Observer observer = new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                code[0] = ((EventMessage) arg).getCode();
            }
        };
        EventNotifier.getInstance().addObserver(observer);
        try {
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            // The broadcast is delivered on the main looper, so the observer has not run until
            // this idle().
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, code[0]);
        } finally {
            // EventNotifier is shared across tests; removing the observer keeps later events out
            // of this test.
            EventNotifier.getInstance().deleteObserver(observer);
        }
    }
}
