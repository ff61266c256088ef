package com.fenvenex.shadow.branch;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import com.fenvenex.shadow.base.AdSdkManager;
import com.fenvenex.shadow.mediation.MediationSdk;
import com.fenvenex.shadow.mediation.core.AdSdkCore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdSdkInitializerTest {

    @Test
    public void appStartRegistersTheLoadersOfEachNetwork() {
        // The app start (SdkInitializer.initSdks) has run AdSdkInitializer.initSdks.
        assertNotNull(MediationSdk.getApi());
        AdSdkCore core = AdSdkCore.getInstance();
        assertNotNull(core);
        assertNotNull(AdSdkManager.getInstance().getVideoViewFactory());
        // Kinds 1, 2 and 3 (GDT, CSJ and XM in the other tests) must each have a network loader,
        // not EmptySourceLoader.
        for (int kind : new int[]{1, 2, 3}) {
            assertNotEquals("kind " + kind, "EmptySourceLoader", core.getLoader(kind).getClass().getSimpleName());
        }
    }
}
