package com.xm.sdk.device;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.xm.xmcommon.urls.ApiUrls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceIdsTest {

    @Test
    public void idsComeFromTheDeviceElseTheirFallback() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(ApiUrls.getInstallUrl(), DeviceIds.getDeviceId());

        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("dev1");
        assertEquals("dev1", DeviceIds.getDeviceId());
        assertEquals("robolectric", DeviceIds.getProductModel());
        // no OAID service on this device
        assertEquals(ApiUrls.getBatchOntimeUrl(), DeviceIds.getOaid());
    }
}
