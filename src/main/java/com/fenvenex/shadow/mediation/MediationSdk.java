package com.fenvenex.shadow.mediation;

import com.fenvenex.shadow.mediation.core.MediationAdapter;
import com.fenvenex.shadow.mediation.service.MediationApi;

/**
 * Entry point of the mediation layer: init builds the adapter, getApi returns it (null before init).
 */
public class MediationSdk {
    /**
     * Volatile so an adapter built by init on one thread is seen by getApi on others.
     */
    private static volatile MediationApi api;

    public static void init(InitParams params) {
        api = new MediationAdapter(params);
    }

    public static MediationApi getApi() {
        return api;
    }
}
