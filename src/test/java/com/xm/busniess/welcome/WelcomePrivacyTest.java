package com.xm.busniess.welcome;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PermissionInfo;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.drarelin.dfj.R;
import com.xm.ApiUrls;
import com.xm.business.common.storage.preference.PreferenceHelper;
import com.xm.busniess.dialog.PolicyConfirmDialog;
import com.xm.busniess.dialog.PolicyDialog;
import com.xm.busniess.nativeh5.view.activity.CommonH5Activity;
import com.xm.busniess.update.view.activity.UpdateAppActivity;
import com.xm.xmcommon.core.SdkState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class WelcomePrivacyTest {

    /**
     * The request is checked with assertArrayEquals, so this order must match the order the
     * activity asks in.
     */
    static final String[] PERMISSIONS = {
            "android.permission.READ_PHONE_STATE", "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.ACCESS_COARSE_LOCATION", "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA"};

    private final Application app = RuntimeEnvironment.getApplication();

    /** Robolectric knows no protection level of these platform permissions; the device marks them dangerous. */
    static void declareDangerousPermissions(Application app) {
        for (String name : PERMISSIONS) {
            PermissionInfo info = new PermissionInfo();
            info.name = name;
            info.packageName = "android";
            info.protectionLevel = PermissionInfo.PROTECTION_DANGEROUS;
            shadowOf(app.getPackageManager()).addPermissionInfo(info);
        }
    }

    /** The next screen the app opened; the permission request's own intent is skipped. */
    static String nextScreen(Application app) {
        Intent next;
        // Each call removes the intent it returns. Later calls see only screens started after this
        // one.
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            if (next.getComponent() != null) {
                return next.getComponent().getClassName();
            }
        }
        return null;
    }

    @Before
    public void setUp() {
        declareDangerousPermissions(app);
    }

    /** ClickUtils drops a click within 1 s (real time) of the last one. */
    private static void click(Dialog dialog, int id) throws InterruptedException {
        // 1001 rather than 1000 keeps the gap strictly past the 1 s window.
        Thread.sleep(1001);
        dialog.findViewById(id).performClick();
        // Runs what the click posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Dialog dialogAfter(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void firstStartAsksConsentThenRequestsPermissions() throws Exception {
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // The policy dialog shows only after a delay, so 300 ms of looper time runs first.
        Dialog policy = dialogAfter(300);
        assertTrue(policy instanceof PolicyDialog && policy.isShowing());

        // Agreeing before the box is ticked only toasts: the dialog stays and no consent is
        // stored.
        click(policy, R.id.gs);
        assertEquals(activity.getString(R.string.b1), ShadowToast.getTextOfLatestToast());
        assertTrue(policy.isShowing());
        assertFalse(PreferenceHelper.getInstance().getBoolean("agree_privacy_policy", false));

        policy.findViewById(R.id.gq).performClick();
        click(policy, R.id.gs);
        assertFalse(policy.isShowing());
        assertTrue(PreferenceHelper.getInstance().getBoolean("agree_privacy_policy", false));
        // Consent turns on SDK logging and asks for all six permissions under request code 1000.
        assertTrue(SdkState.isLoggingEnabled());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1000, request.requestCode);
        assertArrayEquals(PERMISSIONS, request.requestedPermissions);
        // the 1 s fallback does not navigate while the permission request is open
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(nextScreen(app));
    }

    @Test
    public void linksOpenPolicyPagesAndDecliningAsksToExit() throws Exception {
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        Dialog policy = dialogAfter(300);
        TextView title = policy.findViewById(R.id.gl);
        Spanned text = (Spanned) title.getText();
        // Offsets 24 and 30 fall inside the title's two link spans; editing the string shifts
        // them.
        text.getSpans(24, 25, ClickableSpan.class)[0].onClick(title);
        Intent first = shadowOf(app).getNextStartedActivity();
        text.getSpans(30, 31, ClickableSpan.class)[0].onClick(title);
        Intent second = shadowOf(app).getNextStartedActivity();
        assertEquals(CommonH5Activity.class.getName(), first.getComponent().getClassName());
        assertEquals(ApiUrls.AGREEMENT_URL, first.getStringExtra("url"));
        assertEquals(CommonH5Activity.class.getName(), second.getComponent().getClassName());
        assertEquals(ApiUrls.POLICY_URL, second.getStringExtra("url"));

        click(policy, R.id.gr);
        Dialog exit = ShadowDialog.getLatestDialog();
        assertFalse(policy.isShowing());
        assertTrue(exit instanceof PolicyConfirmDialog && exit.isShowing());
        // confirm ("view the policy again"); its cancel would end the process, so it is never clicked
        click(exit, R.id.gs);
        assertFalse(exit.isShowing());
        // Confirming opens a new PolicyDialog after the same 300 ms delay.
        Dialog again = dialogAfter(300);
        assertTrue(again instanceof PolicyDialog && again != policy && again.isShowing());
    }

    @Test
    public void laterStartWithConsentAndPermissionsGoesOnAtOnce() {
        // With consent stored and permissions granted, setup navigates at once, with no request
        // and no dialog.
        PreferenceHelper.getInstance().putBoolean("agree_privacy_policy", true);
        shadowOf(app).grantPermissions(PERMISSIONS);
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertEquals(UpdateAppActivity.class.getName(), nextScreen(app));
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getLastRequestedPermission());
        // A further second of looper time brings no delayed dialog and no second navigation.
        assertNull(dialogAfter(1000));
        assertNull(nextScreen(app));
    }
}
