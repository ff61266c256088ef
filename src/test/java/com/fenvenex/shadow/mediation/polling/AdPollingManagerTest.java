package com.fenvenex.shadow.mediation.polling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.fenvenex.shadow.branch.net.OkHttpStack;
import com.fenvenex.shadow.branch.net.StrategyConfigProvider;
import com.fenvenex.shadow.branch.net.UrlConfigProvider;
import com.fenvenex.shadow.mediation.InitParams;
import com.fenvenex.shadow.mediation.MediationSdk;
import com.xm.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.mockwebserver.RecordedRequest;

/**
 * The production URLs name no polling URL, so this test starts the mediation layer itself (in a plain
 * Application) with URLs of its own that do.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdPollingManagerTest {

    @Test
    public void theStartPollsTheExtensionAndKeepsIt() throws Exception {
        TestServer server = TestServer.start();
        try {
            server.route("/adv/polling", "{\"code\":\"1\",\"data\":{\"ext\":\"e1\"}}");
            Application app = RuntimeEnvironment.getApplication();
            // Starting the SDK sends the first poll on its own, so the request can be taken
            // without calling poll.
            MediationSdk.init(new InitParams.Builder().application(app)
                    .httpStack(new OkHttpStack())
                    .strategyConfig(new StrategyConfigProvider())
                    .urlConfig(new UrlConfigProvider() {
                        @Override
                        public String getExtraUrl() {
                            return "https://cloud.example/adv/polling";
                        }
                    }).build());

            // The poll is a POST whose body names the OS.
            RecordedRequest request = server.take("/adv/polling");
            assertEquals("POST", request.getMethod());
            assertTrue(request.getBody().readUtf8().contains("os=Android"));
            // The reply is handled off the test thread. Wait up to about 10 s (200 × 50 ms) for
            // the extension to land.
            for (int i = 0; i < 200 && AdPollingManager.getInstance().getPollingExt() == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            assertEquals("e1", AdPollingManager.getInstance().getPollingExt());
            // The extension is also kept in the "shadow_sdk" preferences, so it outlives this
            // instance.
            assertEquals("e1", app.getSharedPreferences("shadow_sdk", Context.MODE_PRIVATE)
                    .getString("KEY_ADV_POLLING_EXT", null));

            // Only a reply with code "1" replaces the extension.
            server.route("/adv/polling", "{\"code\":\"0\",\"data\":{\"ext\":\"e2\"}}");
            final AtomicBoolean done = new AtomicBoolean();
            AdPollingManager.getInstance().poll(new AdPollingManager.PollCallback() {
                @Override
                public void onComplete() {
                    done.set(true);
                }
            });
            // onComplete fires even when the reply changes nothing, so after it the reply has
            // surely been handled.
            TestServer.idleUntil(done);
            assertTrue(done.get());
            // A reply with code "0" leaves the kept "e1" in place.
            assertEquals("e1", AdPollingManager.getInstance().getPollingExt());
        } finally {
            server.stop();
        }
    }
}
