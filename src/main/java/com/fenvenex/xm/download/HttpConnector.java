package com.fenvenex.xm.download;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;

/**
 * 打开GET连接，非HTTP地址返回null
 */
public class HttpConnector {

    /**
     * Milliseconds: 15 s to connect, 30 s of silence allowed between reads.
     */
    private static final int CONNECT_TIMEOUT = 15000;
    private static final int READ_TIMEOUT = 30000;

    public HttpURLConnection open(URL url, Map<String, String> headers) throws IOException {
        URLConnection connection = url.openConnection();
        // file:, jar: and other non-HTTP schemes return null rather than throw, so callers must
        // check the result.
        if (!(connection instanceof HttpURLConnection)) {
            return null;
        }
        HttpURLConnection httpConnection = (HttpURLConnection) connection;
        httpConnection.setRequestMethod("GET");
        httpConnection.setConnectTimeout(CONNECT_TIMEOUT);
        httpConnection.setReadTimeout(READ_TIMEOUT);
        httpConnection.setInstanceFollowRedirects(true);
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                httpConnection.setRequestProperty(header.getKey(), header.getValue());
            }
        }
        // Connects here, so headers can't be added after return; connection failures surface as
        // IOException.
        httpConnection.connect();
        return httpConnection;
    }
}
