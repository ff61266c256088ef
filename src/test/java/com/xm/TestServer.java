package com.xm;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.FileInputStream;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

/**
 * The app's servers for a test: the JVM's proxy settings send every http request (as a full URL) and
 * every https request (through a CONNECT tunnel, with the certificate in mockserver.p12 that surefire
 * also gives the JVM as its trust store) to two loopback MockWebServers. Replies come from routes, keyed by
 * a part of the request line (a proxied http request's line holds its full URL, a tunnelled https request's
 * line its path; its Host header holds the app's host); anything else answers 404. Requests are recorded in
 * the order they arrive.
 */
public class TestServer extends Dispatcher {

    private final MockWebServer http = new MockWebServer();
    private final MockWebServer https = new MockWebServer();
    private final Map<String, MockResponse> routes = new LinkedHashMap<>();
    private final BlockingQueue<RecordedRequest> requests = new LinkedBlockingQueue<>();
    /**
     * The values from before start, so stop can put each one back or clear it.
     */
    private final String[] proxyBefore = new String[PROXY_KEYS.length];
    private static final String[] PROXY_KEYS = {"http.proxyHost", "http.proxyPort", "https.proxyHost", "https.proxyPort"};

    public static TestServer start() throws Exception {
        TestServer server = new TestServer();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream("src/test/resources/mockserver.p12")) {
            keys.load(in, "mockpass".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, "mockpass".toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        // No key material beyond the keystore: the default trust managers and random source are
        // used, and the server presents the keystore's certificate.
        tls.init(kmf.getKeyManagers(), null, null);
        // true makes this server expect a CONNECT before TLS, as a tunnelling proxy does.
        server.https.useHttps(tls.getSocketFactory(), true);
        server.http.setDispatcher(server);
        server.https.setDispatcher(server);
        server.http.start();
        server.https.start();
        for (int i = 0; i < PROXY_KEYS.length; i++) {
            server.proxyBefore[i] = System.getProperty(PROXY_KEYS[i]);
        }
        // Set only after both servers start, because the ports are known only then.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.http.getPort()));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(server.https.getPort()));
        return server;
    }

    /** Answers each request whose URL contains {@code urlPart} with {@code response}. */
    public TestServer route(String urlPart, MockResponse response) {
        // Tests add routes while dispatch reads them on the servers' threads, so both lock the
        // same map.
        synchronized (routes) {
            routes.put(urlPart, response);
        }
        return this;
    }

    public TestServer route(String urlPart, String body) {
        return route(urlPart, new MockResponse().setBody(body));
    }

    /** The tunnel ends after the CONNECT reply, then TLS starts (MockWebServer asks this before each tunnel request). */
    @Override
    public MockResponse peek() {
        return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        // A CONNECT is neither recorded nor routed; its reply switches the connection to TLS.
        if ("CONNECT".equals(request.getMethod())) {
            return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
        }
        requests.add(request);
        synchronized (routes) {
            for (Map.Entry<String, MockResponse> route : routes.entrySet()) {
                // Routes are tried in insertion order and the first match wins, so a broad key
                // added earlier hides later ones.
                if (request.getRequestLine().contains(route.getKey())) {
                    return route.getValue();
                }
            }
        }
        return new MockResponse().setResponseCode(404);
    }

    /** The next request that reaches the servers, within 10 s (null when none comes). */
    public RecordedRequest take() throws InterruptedException {
        return requests.poll(10, TimeUnit.SECONDS);
    }

    /** The next request whose request line contains {@code pathPart}; earlier other requests are dropped. */
    public RecordedRequest take(String pathPart) throws InterruptedException {
        RecordedRequest request;
        // Skipped requests are gone for later calls. Each wait is up to 10 s, so the whole call
        // can take longer.
        while ((request = take()) != null) {
            if (request.getRequestLine().contains(pathPart)) {
                return request;
            }
        }
        return null;
    }

    public void stop() throws Exception {
        // back to the test JVM's own setting (a closed local port: no test reaches an outside host)
        for (int i = 0; i < PROXY_KEYS.length; i++) {
            if (proxyBefore[i] == null) {
                System.clearProperty(PROXY_KEYS[i]);
            } else {
                System.setProperty(PROXY_KEYS[i], proxyBefore[i]);
            }
        }
        http.shutdown();
        https.shutdown();
    }

    /** Runs the main looper until {@code done} is set or 10 s pass. */
    public static void idleUntil(AtomicBoolean done) throws InterruptedException {
        // 200 rounds with a 50 ms sleep give about 10 s. The method returns quietly on timeout, so
        // callers must check done themselves.
        for (int i = 0; i < 200 && !done.get(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }
}
