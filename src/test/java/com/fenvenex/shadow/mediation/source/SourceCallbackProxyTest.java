package com.fenvenex.shadow.mediation.source;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.fenvenex.shadow.mediation.MediationSdk;
import com.fenvenex.shadow.mediation.api.LoadCallback;
import com.fenvenex.shadow.mediation.api.MaterialInteractionListener;
import com.fenvenex.shadow.mediation.api.ShowCallback;
import com.fenvenex.shadow.mediation.core.AdSdkCore;
import com.xm.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class SourceCallbackProxyTest {

    @Test
    public void aShownAdReportsItsExposureOnceAndEachClickAndTellsTheHostsListener() throws Exception {
        TestServer server = TestServer.start();
        try {
            final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            final BaseSource[] shown = new BaseSource[1];
            final AtomicBoolean done = new AtomicBoolean();
            final List<String> told = new ArrayList<>();
            // the slot's CSJ source, with a code id, serves its placeholder
            MediationSdk.getApi().registerLoader(2, MaterialRollerTest.withCode(AdSdkCore.getInstance().<ShowableSource>getLoader(2)));
            MediationSdk.getApi().loadAd("rewardvideolqtl", false, new SourceConfig(), new LoadCallback<ShowableSource>() {
                @Override
                public boolean onLoad(ShowableSource material) {
                    // The cast reaches setInteractionListener and getCallbackProxy, which the
                    // material interface lacks.
                    shown[0] = (BaseSource) material;
                    shown[0].setInteractionListener(new MaterialInteractionListener() {
                        public void onExposed() { told.add("exposed"); }
                        public void onClicked() { told.add("clicked"); }
                        public void onClosed() { told.add("closed"); }
                        public void onFinished() { told.add("finished"); }
                    });
                    material.show(activity, new ShowCallback() {
                        @Override
                        public void onComplete(ShowResult type) {
                        }
                    });
                    done.set(true);
                    return true;
                }

                @Override
                public void onError(LoadMaterialError error) {
                }
            });
            TestServer.idleUntil(done);
            // A second exposure after the show. The listener hears both, yet the server gets only
            // one show report.
            shown[0].getCallbackProxy().onExposed();
            ViewGroup content = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
            ((LinearLayout) content.getChildAt(0)).getChildAt(0).performClick();
            ((LinearLayout) content.getChildAt(0)).getChildAt(0).performClick();

            int shows = 0;
            int clicks = 0;
            RecordedRequest request;
            // Reads requests until both click reports arrive and skips unrelated ones. Each report
            // must name the slot.
            while (clicks < 2 && (request = server.take()) != null) {
                shadowOf(Looper.getMainLooper()).idle();
                String path = request.getPath();
                if (path.contains("/apppubliclogs/sdkshow") || path.contains("/apppubliclogs/sdkclick")) {
                    assertTrue(request.getBody().readUtf8().contains("slotid=rewardvideolqtl"));
                    shows += path.contains("sdkshow") ? 1 : 0;
                    clicks += path.contains("sdkclick") ? 1 : 0;
                }
            }
            assertEquals(1, shows);
            assertEquals(2, clicks);
            // Dismissing the ad tells the listener finished, then closed.
            ShadowDialog.getLatestDialog().dismiss();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("[exposed, exposed, clicked, clicked, finished, closed]", told.toString());
        } finally {
            server.stop();
        }
    }
}
