/* Stand-in for the com.mooc.network request library: a request whose body is read as UTF-8 text. */
package com.mooc.network.request;

import com.fenvenex.shadow.base.BaseCallback;
import com.mooc.network.core.Request;

import java.nio.charset.StandardCharsets;

public class StringRequest extends Request<String> {
    private final BaseCallback.Listener<String> listener;

    public StringRequest(int method, String url, BaseCallback.Listener<String> listener) {
        super(method, url);
        this.listener = listener;
    }

    @Override
    public void deliverResponse(byte[] data) {
        if (listener != null) {
            listener.onSuccess(new BaseCallback<>(data == null ? "" : new String(data, StandardCharsets.UTF_8)));
        }
    }

    @Override
    public void deliverError(Exception error) {
        if (listener != null) {
            listener.onFailure(new BaseCallback<String>(null));
        }
    }
}
