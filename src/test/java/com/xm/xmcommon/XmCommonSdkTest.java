package com.xm.xmcommon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.xm.report.LogServer;
import com.xm.xmcommon.business.shareIntall.ShareInstall;
import com.xm.xmcommon.business.storage.KeyValueStore;
import com.xm.xmcommon.core.SdkState;
import com.xm.xmcommon.urls.ApiUrls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class XmCommonSdkTest {

    /** The common SDK's start on a fresh install, in the test environment, then a second start. */
    @Test
    public void initStoresInstallStateAndLogUrls() {
        KeyValueStore store = KeyValueStore.getInstance();
        // Clearing these keys makes the init below a fresh install.
        store.remove("key_is_app_first_open");
        store.remove("key_clean_qid");
        store.remove("key_install_date");

        XmCommonSdk.getInstance().init(RuntimeEnvironment.getApplication(), new CommonConfig.Builder()
                .setAppTypeId("t1").setAppQid("q1").setAppCqid("7").setSandboxEnabled(true).build());

        assertTrue(SdkState.isFirstOpen());
        // First open holds in SdkState for this run, while the stored flag is already cleared for
        // later starts.
        assertFalse(store.getBoolean("key_is_app_first_open", true));
        assertEquals("q1", store.getString("key_clean_qid", null));
        assertTrue(store.getString("key_install_date", null) != null);
        assertEquals(SdkState.getVersionName() + ".7", SdkState.getInstallKey());
        // Sandbox on selects the test log hosts over plain http.
        assertEquals("http://test-install-service.example/apppubliclogs/install", ApiUrls.getInstallUrl());
        assertEquals("http://test-service.example/apppubliclogs_act/activity2", ApiUrls.getActivityUrl());

        // a later start keeps the first channel and is no first open
        XmCommonSdk.getInstance().init(RuntimeEnvironment.getApplication(), new CommonConfig.Builder()
                .setAppTypeId("t1").setAppQid("q2").setAppCqid("7").setSandboxEnabled(true).build());
        assertFalse(SdkState.isFirstOpen());
        // The new qid q2 becomes the current channel, while the clean qid and the install channel
        // keep q1.
        assertEquals("q1", SdkState.getCleanQid());
        assertEquals("q1", StatParams.getInstallChannel());
        assertEquals("q2", StatParams.getChannel());
    }

    /** A share install that comes before the privacy consent is reported once the user agrees. */
    @Test
    public void shareInstallIsReportedAfterConsent() throws Exception {
        // Started without consent, the share install is held back instead of being reported.
        LogServer logs = LogServer.start(false);
        try {
            KeyValueStore.getInstance().remove("key_share_install_handled");
            Context context = RuntimeEnvironment.getApplication();
            XmCommonSdk.getInstance().handleShareInstall(context, "{\"coop_type\":\"c1\",\"activity_id\":\"a1\"}");
            assertTrue(ShareInstall.shouldHandle());

            // Going to foreground sends the held share install plus an open report with
            // opentype=2, then clears the pending state.
            XmCommonSdk.getInstance().onForeground(context);
            String share = logs.form("/apppubliclogs/shareinstall");
            // c1 must end the value, followed by "&" or the end of the form, so a longer value
            // like c10 fails.
            assertTrue(share, share.contains("coop_type=c1&") || share.endsWith("coop_type=c1"));
            assertTrue(share, share.contains("activity_id=a1"));
            assertTrue(logs.form("/apppubliclogs/open").contains("opentype=2"));
            assertFalse(ShareInstall.shouldHandle());
        } finally {
            logs.stop();
        }
    }

    @Test
    public void networkTypeFollowsTheActiveNetwork() {
        ShadowConnectivityManager cm = shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE));
        cm.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals("wifi", StatParams.getNetwork());
        cm.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
        // A mobile network of type LTE maps to "4g".
        assertEquals("4g", StatParams.getNetwork());
        cm.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.DISCONNECTED));
        assertEquals("none", StatParams.getNetwork());
        // No active network counts as "none", the same as a disconnected one.
        cm.setActiveNetworkInfo(null);
        assertEquals("none", StatParams.getNetwork());
    }
}
