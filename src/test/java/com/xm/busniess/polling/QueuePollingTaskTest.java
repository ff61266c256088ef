package com.xm.busniess.polling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.xm.TestServer;
import com.xm.busniess.polling.cache.KeyValueCache;
import com.xm.busniess.polling.config.VerifyCodeSwitch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class QueuePollingTaskTest {

    private static final String PATH = "/app-control/polling.config";
    /**
     * A polling_interval of 600 is above the 300 s floor, so it is accepted and stored.
     */
    private static final String REPLY =
            "{\"polling_interval\":600,\"protocol_validates_domain\":\"a.example\",\"app_audit\":{\"onoff\":true}}";

    private TestServer server;
    private QueuePollingTask task;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        // built on the main thread, as the welcome screen does: its retry handler runs there
        task = QueuePollingTask.getInstance();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    /** Runs the main looper (where replies arrive) until {@code done}, for at most 10 s. */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // 200 rounds of 50 ms each give about 10 s. The assertion after the loop fails the test if
        // the condition never held.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void startPollsAtOnceAndStoresTheReply() throws Exception {
        server.route(PATH, REPLY);
        task.start();
        assertNotNull(server.take(PATH));
        // The reply is handled on the main looper, so the test waits for the stored interval
        // before checking the rest.
        idleUntil(() -> KeyValueCache.getInstance().getLong("queue_request_interval", 0) == 600);
        assertEquals(600, task.intervalSeconds);
        assertEquals(REPLY, task.getResponseData());
        assertEquals(REPLY, KeyValueCache.getInstance().getString("polling_response_data", ""));
        assertEquals("a.example", KeyValueCache.getInstance().getString("protocol_validates_domain", ""));
        // app_audit.onoff true in the reply must turn VerifyCodeSwitch on.
        assertTrue(VerifyCodeSwitch.isEnabled());
    }

    @Test
    public void foregroundPollsOnlyOnceTheIntervalHasPassed() throws Exception {
        server.route(PATH, "{}");
        // With the app active just now, coming to the foreground must not poll.
        task.lastActiveTime = System.currentTimeMillis();
        long lastRequest = task.lastRequestTime;
        PollingLifecycle.lifecycleListener.onForeground(null);
        assertEquals(lastRequest, task.lastRequestTime);

        // Exactly one interval ago already counts as due.
        task.lastActiveTime = System.currentTimeMillis() - task.intervalSeconds * 1000;
        PollingLifecycle.lifecycleListener.onForeground(null);
        assertNotNull(server.take(PATH));
        idleUntil(() -> "{}".equals(task.getResponseData()));
    }

    @Test
    public void failedPollIsRetriedThreeTimes30SecondsApart() throws Exception {
        // A reply that is not JSON counts as a failed poll.
        server.route(PATH, "not json");
        // An activity time of 0 makes the poll due at once.
        task.lastActiveTime = 0;
        task.pollIfDue();
        for (int failures = 1; failures <= 4; failures++) {
            assertNotNull(server.take(PATH));
            final int expected = failures;
            idleUntil(() -> task.retryCount == expected);
            long lastRequest = task.lastRequestTime;
            // No retry may go out before 30 s; at 30 s the next one is sent.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
            assertEquals(lastRequest, task.lastRequestTime);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // Four requests in all: the first poll and three retries. After the fourth failure
            // nothing more is sent.
            if (failures == 4) {
                assertEquals(lastRequest, task.lastRequestTime);
            }
        }
    }

    @Test
    public void intervalBelow300SecondsIsIgnored() {
        long interval = task.intervalSeconds;
        long stored = KeyValueCache.getInstance().getLong("queue_request_interval", -1);
        // 299 is below the 300 s floor, so neither the in-memory interval nor the cached one may
        // change.
        task.setIntervalSeconds(299);
        assertEquals(interval, task.intervalSeconds);
        assertEquals(stored, KeyValueCache.getInstance().getLong("queue_request_interval", -1));
    }
}
