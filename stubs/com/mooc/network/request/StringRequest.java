/* Stand-in for the com.mooc.network request library: a request whose body is read as UTF-8 text. */
package com.mooc.network.request;

import com.fenvenex.shadow.base.RequestResult;
import com.mooc.network.core.Request;

import java.nio.charset.StandardCharsets;

public class StringRequest extends Request<String> {
    private final RequestResult.Listener<String> listener;

    public StringRequest(int method, String url, RequestResult.Listener<String> listener) {
        super(method, url);
        this.listener = listener;
    }

    @Override
    public void deliverResponse(byte[] data) {
        if (listener != null) {
            listener.onSuccess(new RequestResult<>(data == null ? "" : new String(data, StandardCharsets.UTF_8)));
        }
    }

    @Override
    public void deliverError(Exception error) {
        if (listener != null) {
            listener.onFailure(new RequestResult<String>(null));
        }
    }
}
