/* Stand-in for the TordaVex patch SDK's dynamic-config callback. */
package com.tordavex.sdk.server.callback;

import java.util.HashMap;

public interface ConfigRequestCallback {
    void onSuccess(HashMap<String, String> configs);

    void onFail(Exception e);
}
