package org.cocos2dx.javascript;

import android.content.Context;

/**
 * Holds the game screen for the parts that reach it without a reference (the JS bridge).
 */
public class SDKWrapper {

    private static SDKWrapper instance;

    private Context mContext;

    private SDKWrapper() {
    }

    /**
     * Created on first use. The lock keeps two threads that both saw null from each making an
     * instance.
     */
    public static SDKWrapper getInstance() {
        if (instance == null) {
            synchronized (SDKWrapper.class) {
                if (instance == null) {
                    instance = new SDKWrapper();
                }
            }
        }
        return instance;
    }

    /**
     * Each call replaces the held context. Nothing here clears it.
     */
    public void init(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }
}
