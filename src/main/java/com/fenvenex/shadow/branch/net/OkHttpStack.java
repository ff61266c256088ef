/*
 * Adapts the mediation layer's HttpStack interface to OkHttp. performRequest turns a
 * com.mooc.network Request plus extra headers into an OkHttp request, runs it synchronously and
 * wraps the result as an HttpResponse. Each call derives a client from the base one, using the
 * request's timeout and the SslConfig socket factory, trust manager and hostname verifier.
 * applyMethod and buildRequestBody translate the method code and the body.
 */
package com.fenvenex.shadow.branch.net;

import android.text.TextUtils;

import com.mooc.network.core.Header;
import com.mooc.network.core.HttpResponse;
import com.fenvenex.shadow.base.HttpStack;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OkHttpStack implements HttpStack {

    /**
     * The base client is copied with newBuilder on every request. In OkHttp those copies share its
     * connection pool and dispatcher.
     */
    private final OkHttpClient client;

    public OkHttpStack(OkHttpClient client) {
        this.client = client;
    }

    /**
     * The default constructor starts from a plain OkHttpClient with library defaults.
     */
    public OkHttpStack() {
        this(new OkHttpClient());
    }

    /**
     * Codes -1 and 0 both map to GET, and only POST, PUT and PATCH carry a body. Any code outside
     * -1 to 7 throws IllegalStateException, which happens before any network call.
     */
    private static void applyMethod(Request.Builder builder, com.mooc.network.core.Request<?> request) {
        switch (request.getMethod()) {
            case -1:
            case 0:
                builder.get();
                break;
            case 3:
                builder.delete();
                break;
            case 1:
                builder.post(buildRequestBody(request));
                break;
            case 2:
                builder.put(buildRequestBody(request));
                break;
            case 4:
                builder.head();
                break;
            case 5:
                builder.method("OPTIONS", null);
                break;
            case 6:
                builder.method("TRACE", null);
                break;
            case 7:
                builder.patch(buildRequestBody(request));
                break;
            default:
                throw new IllegalStateException("Unknown method type.");
        }
    }

    /**
     * If getBody throws, the stack trace is printed and the body is treated as absent, so the
     * request still goes out with an empty body rather than failing.
     */
    private static RequestBody buildRequestBody(com.mooc.network.core.Request request) {
        byte[] body = null;
        try {
            body = request.getBody();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (body == null) {
            // POST, PUT and PATCH need a body; without one an empty body is sent.
            return RequestBody.create(null, new byte[0]);
        } else {
            // MediaType.parse returns null for an unparsable content type, and OkHttp then sends
            // the body with no Content-Type header.
            return RequestBody.create(MediaType.parse(request.getBodyContentType()), body);
        }
    }

    @Override
    public HttpResponse performRequest(com.mooc.network.core.Request<?> request, Map<String, String> additionalHeaders) throws IOException {
        // One timeout drives the read, connect and write limits alike. For example, 5000 from the
        // request lets each phase wait up to 5 seconds.
        int timeoutMs = request.getTimeoutMs();

        OkHttpClient client = this.client.newBuilder()
                .readTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                .connectTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                .writeTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                .sslSocketFactory(SslConfig.getSocketFactory(), SslConfig.getTrustManager())
                .hostnameVerifier(SslConfig.getHostnameVerifier())
                .build();

        Request.Builder builder = new Request.Builder();
        builder.url(request.getUrl());

        // Request headers are added before the additional ones. addHeader appends instead of
        // replacing, so a name present in both maps is sent twice.
        if (request.getHeaders() != null) {
            for (Map.Entry<String, String> entry : request.getHeaders().entrySet()) {
                String headerKey = entry.getKey();
                String headerValue = entry.getValue();
                // TextUtils.isEmpty treats null as empty, so entries with a null or empty key or
                // value are skipped.
                if (!TextUtils.isEmpty(headerKey) && !TextUtils.isEmpty(headerValue)) {
                    builder.addHeader(headerKey, headerValue);
                }
            }
        }

        if (additionalHeaders != null) {
            for (Map.Entry<String, String> entry : additionalHeaders.entrySet()) {
                String headerKey = entry.getKey();
                String headerValue = entry.getValue();
                if (!TextUtils.isEmpty(headerKey) && !TextUtils.isEmpty(headerValue)) {
                    builder.addHeader(headerKey, headerValue);
                }
            }
        }

        // The method is applied after the headers. An unknown method code throws here, before the
        // call executes.
        applyMethod(builder, request);

        okhttp3.Request okRequest = builder.build();
        // execute blocks the calling thread until the response arrives or a timeout raises
        // IOException.
        return parseResponse(client.newCall(okRequest).execute());
    }

    private HttpResponse parseResponse(Response response) throws IOException {
        int responseCode = response.code();
        // A code of -1 is rejected as an IOException before the body or headers are read.
        if (responseCode == -1) {
            throw new IOException("response code error from okhttp.");
        }
        // OkHttp reports -1 when the length is unknown, and that -1 passes through as len. A
        // length above Integer.MAX_VALUE wraps when narrowed to int.
        int len = Long.valueOf(response.body().contentLength()).intValue();

        Headers responseHeaders = response.headers();
        List<Header> headers = new ArrayList<>();
        if (null != responseHeaders) {
            int size = responseHeaders.size();
            for (int i = 0; i < size; i++) {
                String key = responseHeaders.name(i);
                String value = responseHeaders.value(i);
                // Only entries with a null name are dropped. Repeated names stay as separate
                // Header entries in their original order.
                if (key != null) {
                    Header header = new Header(key, value);
                    headers.add(header);
                }
            }
        }

        // The body stream is returned still open. Whoever consumes the HttpResponse must read and
        // close it so the connection is released.
        InputStream stream = response.body().byteStream();
        return new HttpResponse(responseCode, headers, len, stream);
    }
}
