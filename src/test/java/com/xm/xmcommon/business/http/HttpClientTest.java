package com.xm.xmcommon.business.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.util.Base64;

import com.beinasong.Cipher;
import com.xm.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.GZIPInputStream;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okio.Buffer;

/**
 * The Robolectric runner supplies the main Looper and android.util.Base64 that the callbacks and
 * encoded answers use.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {

    private TestServer server;

    /** What a callback got, and whether it ran on the main thread. */
    static class Result implements HttpCallback {
        final AtomicBoolean done = new AtomicBoolean();
        String success;
        String failure;
        boolean onMain;

        @Override
        public void onSuccess(String response) {
            success = response;
            finish();
        }

        @Override
        public void onFailure(String message) {
            failure = message;
            finish();
        }

        private void finish() {
            // Recorded at callback time, so each test can check that answers are delivered on the
            // main thread, whatever thread did the I/O.
            onMain = Looper.myLooper() == Looper.getMainLooper();
            done.set(true);
        }
    }

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    private Result send(RequestOptions.Builder builder) throws Exception {
        // "1 2" checks space encoding (%20, not +); the null value checks that a missing value is
        // sent as an empty one ("b=").
        Map<String, String> params = new HashMap<>();
        params.put("a", "1 2");
        params.put("b", null);
        Result result = new Result();
        HttpClient.sendRequest(builder.setUrl("http://service.example/echo").setParams(params).build(), result);
        // Blocks until either callback has run, so every assertion below sees a finished request.
        TestServer.idleUntil(result.done);
        return result;
    }

    @Test
    public void getSendsQueryPostSendsFormAnswersOnMainThread() throws Exception {
        server.route("/", "pong");

        Result get = send(new RequestOptions.Builder().useGet());
        RecordedRequest request = server.take();
        assertEquals("GET", request.getMethod());
        String line = request.getRequestLine();
        // HashMap gives no fixed order, so both parameter orders are accepted; the trailing space
        // anchors the end of the path.
        assertTrue(line, line.contains("/echo?a=1%202&b= ") || line.contains("/echo?b=&a=1%202 "));
        assertEquals("pong", get.success);
        assertTrue(get.onMain);

        send(new RequestOptions.Builder());
        request = server.take();
        assertEquals("POST", request.getMethod());
        String form = request.getBody().readUtf8();
        assertTrue(form, form.equals("a=1%202&b=") || form.equals("b=&a=1%202"));

        send(new RequestOptions.Builder().usePost().enableEncrypt());
        form = server.take().getBody().readUtf8();
        assertTrue(form, form.startsWith("params="));
        // "params=" is 7 characters, so substring(7) leaves the URL-encoded payload to decode
        // before the cipher.
        Map<String, String> params = Cipher.decryptParams(URLDecoder.decode(form.substring(7), "UTF-8"));
        assertEquals("1 2", params.get("a"));
    }

    @Test
    public void retriesBrokenAnswersThenFails() throws Exception {
        // Every attempt loses its connection after the request, so each retry fails the same way.
        server.route("/", new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST));
        Result result = send(new RequestOptions.Builder().setRetryCount(2));
        assertNull(result.success);
        assertTrue(result.failure != null);
        assertTrue(result.onMain);
        int count = 0;
        while (server.take() != null) count++;
        // A retry count of 2 means 1 first attempt plus 2 retries, so 3 requests are recorded.
        assertEquals(3, count);
    }

    @Test
    public void errorStatusWithBodyFails() throws Exception {
        server.route("/", new MockResponse().setResponseCode(500).setBody("server error"));
        Result result = send(new RequestOptions.Builder());
        assertNull(result.success);
        // A 500 fails even with a body, and the failure message is empty, not the body.
        assertEquals("", result.failure);

        result = new Result();
        HttpClient.postGzip("http://service.example/batch", "data=[1]", result);
        TestServer.idleUntil(result.done);
        assertNull(result.success);
        assertEquals("", result.failure);
    }

    @Test
    public void postGzipCompressesBodyAndDecodesAnswer() throws Exception {
        // The server answers Base64; postGzip is expected to decode it before onSuccess.
        server.route("/", Base64.encodeToString("{\"ret\":0}".getBytes("UTF-8"), Base64.NO_WRAP));
        Result result = new Result();
        HttpClient.postGzip("http://service.example/batch", "data=[1]", result);
        TestServer.idleUntil(result.done);

        RecordedRequest request = server.take();
        // The request body is gzip-compressed, so it is unzipped before comparing with the form
        // text.
        GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(request.getBody().readByteArray()));
        assertEquals("data=[1]", new Buffer().readFrom(in).readUtf8());
        assertEquals("{\"ret\":0}", result.success);

        // an answer that is not encoded comes through as it is
        server.route("/", "{\"ret\":1}");
        result = new Result();
        HttpClient.postGzip("http://service.example/batch", "data=[1]", result);
        TestServer.idleUntil(result.done);
        assertEquals("{\"ret\":1}", result.success);
    }
}
