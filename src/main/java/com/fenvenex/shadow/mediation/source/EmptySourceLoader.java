/*
 * Fallback loader that never produces a material. Each load posts a LoadMaterialError with code 7
 * and the message "empty source" to the callback.
 */
package com.fenvenex.shadow.mediation.source;

import android.content.Context;

import com.fenvenex.shadow.base.AdSdkManager;
import com.fenvenex.shadow.mediation.api.Loader;
import com.fenvenex.shadow.mediation.api.SourceCallback;

class EmptySourceLoader implements Loader {

    @Override
    public void load(final Context context, LoadRecord request, final SourceCallback callback) {
        // Posting to the main handler makes the error arrive later on the main thread, never
        // inside the load call itself.
        AdSdkManager.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                callback.onError(new LoadMaterialError(7, "empty source"));
            }
        });
    }
}
