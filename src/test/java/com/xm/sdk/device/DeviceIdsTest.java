package com.xm.sdk.device;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceIdsTest {

    @Test
    public void idsComeFromTheDeviceElseEmpty() {
        Application app = RuntimeEnvironment.getApplication();
        // With no device id set on the TelephonyManager the result is an empty string, not null.
        assertEquals("", DeviceIds.getDeviceId());

        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("dev1");
        assertEquals("dev1", DeviceIds.getDeviceId());
        // "robolectric" is the model Robolectric reports for its device.
        assertEquals("robolectric", DeviceIds.getProductModel());
        // no OAID service on this device
        assertEquals("", DeviceIds.getOaid());
    }
}
