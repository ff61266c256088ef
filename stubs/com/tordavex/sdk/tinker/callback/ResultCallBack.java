/* Stand-in for the TordaVex patch SDK's patch-result callback. */
package com.tordavex.sdk.tinker.callback;

import com.tencent.tinker.lib.service.PatchResult;

public interface ResultCallBack {
    void onPatchResult(PatchResult result);
}
