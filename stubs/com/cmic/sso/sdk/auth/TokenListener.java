/* Stand-in for China Mobile's one-tap sign-in SDK result listener (a carrier sign-in service, not rebuilt). */
package com.cmic.sso.sdk.auth;

import org.json.JSONObject;

public interface TokenListener {
    void onGetTokenComplete(JSONObject result);
}
