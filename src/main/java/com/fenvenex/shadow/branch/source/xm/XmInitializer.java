package com.fenvenex.shadow.branch.source.xm;

import com.fenvenex.shadow.mediation.service.MediationApi;
import com.fenvenex.xm.XmConfig;

/**
 * 注册 XM 广告源：广告位配置里列出这个类型时由它加载激励视频
 */
public class XmInitializer {

    /**
     * XM 广告源在广告位配置里的类型
     */
    public static final int SOURCE_TYPE = 3;

    public static void init(MediationApi api, XmConfig config) {
        // One shared XmLoader serves every load for slots of SOURCE_TYPE 3.
        api.registerLoader(SOURCE_TYPE, new XmLoader(config));
    }
}
