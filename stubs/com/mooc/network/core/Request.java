/*
 * Stand-in for the com.mooc.network request library (a Volley-style HTTP client no registry serves):
 * a request with its method, URL, headers, form body and timeout; the queue that runs it hands the
 * body or the failure back through deliverResponse / deliverError.
 */
package com.mooc.network.core;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Map;

public abstract class Request<T> {
    private static final int DEFAULT_TIMEOUT_MS = 2500;

    private final int method;
    private final String url;
    private TimeoutPolicy timeoutPolicy;

    /**
     * @param method -1 GET or POST, 0 GET, 1 POST, 2 PUT, 3 DELETE, 4 HEAD, 5 OPTIONS, 6 TRACE, 7 PATCH
     */
    public Request(int method, String url) {
        this.method = method;
        this.url = url;
    }

    public int getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    public Map<String, String> getHeaders() {
        return Collections.emptyMap();
    }

    protected Map<String, String> getParams() {
        return null;
    }

    public String getBodyContentType() {
        return "application/x-www-form-urlencoded; charset=UTF-8";
    }

    /**
     * The params form-encoded in UTF-8; null when there are none.
     */
    public byte[] getBody() throws UnsupportedEncodingException {
        Map<String, String> params = getParams();
        if (params == null || params.isEmpty()) {
            return null;
        }
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (body.length() > 0) {
                body.append('&');
            }
            body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
        }
        return body.toString().getBytes("UTF-8");
    }

    public int getTimeoutMs() {
        return timeoutPolicy != null ? timeoutPolicy.getTimeoutMs() : DEFAULT_TIMEOUT_MS;
    }

    public Request<T> setTimeoutPolicy(TimeoutPolicy timeoutPolicy) {
        this.timeoutPolicy = timeoutPolicy;
        return this;
    }

    public abstract void deliverResponse(byte[] data);

    public abstract void deliverError(Exception error);
}
