package com.xm.business.app.update.manager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PermissionInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import com.house.ParamEncryptor;
import com.xm.TestServer;
import com.xm.business.R;
import com.xm.business.app.base.TestScreen;
import com.xm.business.app.config.PrivacyPolicyGate;
import com.xm.business.app.update.dialog.EnforcedUpdateDialog;
import com.xm.business.app.update.dialog.OptionalUpdateDialog;
import com.xm.business.common.permission.PermissionUtils;
import com.xm.business.common.storage.preference.PreferenceHelper;
import com.xm.xmuser.bean.AccountInfo;
import com.xm.xmuser.bean.XMUserInfo;
import com.xm.xmuser.manager.UserSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckerTest {

    private static final String APK_URL = "https://apps.example/dfj-9.9.apk";

    private final Application app = RuntimeEnvironment.getApplication();
    private TestServer server;
    private Activity activity;
    private final List<String> calls = new ArrayList<>();
    private final AtomicBoolean confirmed = new AtomicBoolean();
    private final AtomicBoolean skipped = new AtomicBoolean();
    private final UpdateManager.Listener listener = new UpdateManager.Listener() {
        @Override
        public void onSkip() {
            calls.add("skip");
            skipped.set(true);
        }

        @Override
        public void onConfirm() {
            calls.add("confirm");
            confirmed.set(true);
        }
    };

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        // 20000 zero bytes are served as the update archive.
        server.route("/dfj-9.9.apk", new MockResponse().setBody(new Buffer().write(new byte[20000])));
        // Consent is preset so the gate lets the check through; the last test turns it off.
        PreferenceHelper.getInstance().putBoolean("agree_privacy_policy", true);
        // The platform's definition of a runtime permission the manifest asks for (the host has none).
        PermissionInfo camera = new PermissionInfo();
        camera.name = Manifest.permission.CAMERA;
        camera.protectionLevel = PermissionInfo.PROTECTION_DANGEROUS;
        shadowOf(app.getPackageManager()).addPermissionInfo(camera);
        // Everything the app reports missing is granted, so the permission check passes unless a
        // test denies something.
        for (String permission : PermissionUtils.getMissingPermissions(app)) {
            shadowOf(app).grantPermissions(permission);
        }
        // A static field keeps its value between tests, so it is cleared before each one.
        PrivacyPolicyGate.updateDialogShown = false;
        activity = Robolectric.buildActivity(TestScreen.class).setup().get();
        // The app is signed with one key; the downloaded archive says what it is signed with.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("0a0b")};
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    /** An "e_p" reply: the JSON through the cipher (its encoding is its own inverse). */
    private static String encoded(String json) {
        String plain = Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        // The JSON goes to Base64, through the cipher, then to Base64 again.
        return Base64.encodeToString(ParamEncryptor.decrypt(plain).getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    private void reply(String updateType) {
        server.route("/androidupdate/android", encoded("{\"code\":0,\"data\":{\"update_type\":\"" + updateType
                + "\",\"update2v\":\"9.9\",\"des\":\"new levels\",\"url\":\"" + APK_URL + "\"}}"));
    }

    private void archiveSignedWith(String signature) {
        PackageInfo archive = new PackageInfo();
        archive.packageName = app.getPackageName();
        archive.versionName = "9.9";
        archive.signatures = new Signature[]{new Signature(signature)};
        // Archive info is registered at the path the download is saved to, so the signature
        // comparison sees this signature.
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(ApkFiles.getApkPath(APK_URL), archive);
    }

    private void check(AtomicBoolean until) throws InterruptedException {
        // The flag is cleared first, so a value left from an earlier call cannot end the wait.
        until.set(false);
        UpdateChecker.getInstance().checkUpdate(activity, listener);
        TestServer.idleUntil(until);
    }

    private static View shown(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog.findViewById(id);
    }

    @Test
    public void optionalUpdateDownloadsWithProgressAndHandsTheApkToTheInstaller() throws Exception {
        reply("1");
        archiveSignedWith("0a0b");

        // onSkip has fired by the time the optional dialog is up, so waiting on it means the
        // dialog can be inspected.
        check(skipped);
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(update instanceof OptionalUpdateDialog);
        assertEquals("new levels", ((TextView) shown(R.id.tv_update_dsc)).getText().toString());

        // Off Wi-Fi the download waits for a confirm.
        shown(R.id.btn_ok).performClick();
        assertEquals(app.getString(R.string.up_version_hint_not_wifi),
                ((TextView) shown(R.id.text_title)).getText().toString());
        shown(R.id.text_right).performClick();
        assertEquals(app.getString(R.string.up_version_downing_tip), ShadowToast.getTextOfLatestToast());

        Intent install = null;
        // The download finishes off the main thread. This idles the looper and polls for the
        // installer intent up to 200 times, 50 ms apart, about 10 seconds.
        for (int i = 0; i < 200 && install == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            install = shadowOf(app).getNextStartedActivity();
            Thread.sleep(50);
        }
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, install.getAction());
        // The installer gets a file-provider URI for the cached file, named by ApkFiles from the
        // download URL.
        assertEquals("content://com.drarelin.dfj.fileprovider/external_files/cache/"
                + new File(ApkFiles.getApkPath(APK_URL)).getName(), install.getData().toString());
        // The dialog stays open with progress shown, and its button now offers to install.
        assertEquals(View.VISIBLE, update.findViewById(R.id.ll_progress).getVisibility());
        assertEquals(app.getString(R.string.up_version_promptly_install),
                ((TextView) update.findViewById(R.id.btn_ok)).getText().toString());
        assertEquals("[skip]", calls.toString());
    }

    @Test
    public void forcedUpdateStaysUpAndAnApkSignedByAnotherKeyIsNotInstalled() throws Exception {
        reply("2");
        archiveSignedWith("0c0d");

        check(skipped);
        Dialog forced = ShadowDialog.getLatestDialog();
        assertTrue(forced instanceof EnforcedUpdateDialog);
        // Back does not dismiss the forced dialog; it is still showing at the end.
        forced.onBackPressed();
        shown(R.id.tv_update_button).performClick();

        TestServer.idleUntil(confirmed);
        assertEquals("[skip, confirm]", calls.toString());
        // On a signature mismatch the file is removed, a failure toast shows, no installer starts
        // and the listener gets onConfirm.
        assertFalse(new File(ApkFiles.getApkPath(APK_URL)).exists());
        assertEquals(app.getString(R.string.up_version_down_fail), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(forced.isShowing());
    }

    @Test
    public void noUpdateFailuresAndMissingConsentLetTheCallerGoOn() throws Exception {
        // An online session is saved so that a reply which logs out is visible below.
        AccountInfo account = new AccountInfo(new HashMap<Integer, XMUserInfo>(), 0);
        account.setOnLine(true);
        UserSession.getInstance().saveAccountInfo(account, 1);
        // An error code, an HTTP 500, an unknown update type and a -1001 code each end in
        // onConfirm, with no dialog.
        for (MockResponse reply : new MockResponse[]{new MockResponse().setBody(encoded("{\"code\":1}")),
                new MockResponse().setResponseCode(500),
                new MockResponse().setBody(encoded("{\"code\":0,\"data\":{\"update_type\":\"x\"}}")),
                new MockResponse().setBody(encoded("{\"code\":-1001}"))}) {
            server.route("/androidupdate/android", reply);
            check(confirmed);
        }
        assertFalse(UserSession.getInstance().isOnline());

        // An update, but a runtime permission missing, then no consent: no dialog, the caller goes on.
        reply("1");
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        check(confirmed);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        PreferenceHelper.getInstance().putBoolean("agree_privacy_policy", false);
        check(confirmed);
        // Four replies plus the two gated checks make six confirms.
        assertEquals("[confirm, confirm, confirm, confirm, confirm, confirm]", calls.toString());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
