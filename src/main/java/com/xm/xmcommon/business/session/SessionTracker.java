package com.xm.xmcommon.business.session;

import android.os.Bundle;

import com.xm.xmcommon.business.storage.KeyValueStore;

/**
 * 会话：页面全新启动 (没有保存的状态) 时开始一个新会话，上一次会话的开始时间移到 "上次"
 */
public class SessionTracker {

    private static final String KEY_THIS_STAT = "key_this_stat";
    private static final String KEY_LAST_STAT = "key_last_stat";

    private static final SessionTracker instance = new SessionTracker();

    private SessionTracker() {
    }

    public static SessionTracker getInstance() {
        return instance;
    }

    public void track(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // 页面重建，仍是同一会话
            return;
        }
        KeyValueStore store = KeyValueStore.getInstance();
        // The last value must be written before the current one is overwritten. For example,
        // this=5000 and a new launch at 9000 give last=5000 and this=9000. On first launch, last
        // becomes 0.
        store.putLong(KEY_LAST_STAT, store.getLong(KEY_THIS_STAT, 0L));
        store.putLong(KEY_THIS_STAT, System.currentTimeMillis());
    }

    /**
     * 本次会话开始时间 (毫秒)，没有时为 0
     */
    public long getThisStat() {
        return KeyValueStore.getInstance().getLong(KEY_THIS_STAT, 0L);
    }

    /**
     * 上次会话开始时间 (毫秒)，没有时为 0
     */
    public long getLastStat() {
        return KeyValueStore.getInstance().getLong(KEY_LAST_STAT, 0L);
    }
}
