/* Stand-in for the TordaVex patch SDK's rollback callback. */
package com.tordavex.sdk.server.callback;

public interface RollbackCallBack {
    void onPatchRollback();
}
