package com.fenvenex.shadow.branch.source.gdt;

import android.content.Context;

import com.fenvenex.shadow.mediation.api.Loader;
import com.fenvenex.shadow.mediation.api.SourceCallback;
import com.fenvenex.shadow.mediation.service.MediationApi;
import com.fenvenex.shadow.mediation.source.LoadRecord;
import com.fenvenex.shadow.mediation.source.ShowableSource;

/**
 * 广点通激励视频的加载器
 */
public class GdtInitializer {
    /**
     * 广点通在策略中的来源类型
     */
    public static final int SOURCE_TYPE = 1;

    public static void init(MediationApi api) {
        api.registerLoader(SOURCE_TYPE, new Loader<ShowableSource>() {
            @Override
            public void load(Context context, LoadRecord record, SourceCallback<ShowableSource> callback) {
                // Each load builds a fresh source with its own SDK ad object, so one source never
                // answers two loads.
                new GdtRewardSource(context, record.sourcePosId, callback).load();
            }
        });
    }
}
