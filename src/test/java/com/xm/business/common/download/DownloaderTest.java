package com.xm.business.common.download;

import static org.junit.Assert.*;

import com.xm.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.SocketPolicy;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
public class DownloaderTest {

    private TestServer server;
    private final File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "dl/game.apk");
    private final List<String> events = new ArrayList<>();
    private final AtomicBoolean done = new AtomicBoolean();

    private final DownloadListener listener = new DownloadListener() {
        @Override
        public void onStart() {
            events.add("start");
        }

        @Override
        public void onProgress(int progress) {
            events.add(String.valueOf(progress));
        }

        @Override
        public void onSuccess() {
            events.add("success");
            done.set(true);
        }

        @Override
        public void onFailure() {
            events.add("failure");
            done.set(true);
        }
    };

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    @Test
    public void downloadWritesTheFileAndReportsProgress() throws Exception {
        byte[] content = new byte[10000];
        // A varying byte pattern makes dropped or misordered bytes fail the compare.
        for (int i = 0; i < content.length; i++) {
            content[i] = (byte) i;
        }
        server.route("/game.apk", new MockResponse().setBody(new Buffer().write(content)));

        Downloader.download("https://apps.example/game.apk", file, listener);
        TestServer.idleUntil(done);

        assertEquals("start", events.get(0));
        // Progress ends at 100 right before success. More than four events means at least two
        // progress reports came before 100.
        assertEquals("100", events.get(events.size() - 2));
        assertEquals("success", events.get(events.size() - 1));
        assertTrue(events.size() > 4);
        assertArrayEquals(content, Files.readAllBytes(file.toPath()));
    }

    /** A URL with a query, an encoded character and a space is asked for as given; a chunked reply completes. */
    @Test
    public void queryUrlAndChunkedReplyComplete() throws Exception {
        byte[] content = new byte[10000];
        // The route key ends in "?" so it matches the path with its query.
        server.route("/game.apk?", new MockResponse().setChunkedBody(new Buffer().write(content), 1024));

        Downloader.download("https://apps.example/game.apk?v=2&n=a b%2B", file, listener);
        TestServer.idleUntil(done);

        // The space goes out as %20, and the %2B already in the URL is not encoded again.
        assertEquals("/game.apk?v=2&n=a%20b%2B", server.take().getPath());
        assertEquals("success", events.get(events.size() - 1));
        assertEquals(content.length, file.length());
    }

    @Test
    public void shortBodyOrNoUrlFails() throws Exception {
        // The reply claims 10000 bytes, sends 5 and disconnects; this must end in failure, not
        // success.
        server.route("/game.apk", new MockResponse().setBody("short")
                .setHeader("Content-Length", "10000").setSocketPolicy(SocketPolicy.DISCONNECT_AT_END));

        Downloader.download("https://apps.example/game.apk", file, listener);
        TestServer.idleUntil(done);
        assertEquals("failure", events.get(events.size() - 1));

        events.clear();
        // An empty URL fails within the call, with no start event and no wait needed.
        Downloader.download("", file, listener);
        assertEquals("[failure]", events.toString());
    }
}
