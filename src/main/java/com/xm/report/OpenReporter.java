package com.xm.report;

import com.xm.xmcommon.core.SdkState;
import com.xm.xmcommon.urls.ApiUrls;

import java.util.HashMap;
import java.util.Map;

/**
 * 打开上报。类型："0" 回到前台，"1" 启动，"2" 获取 OAID / 分享安装之后
 */
public class OpenReporter {

    /**
     * 唤起方式，随打开上报一起发送
     */
    public static String pendingWakeWay;

    public static void reportOpen(String openType, boolean isHomeFront) {
        if (!ReportUploader.canReport()) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("opentype", openType);
        params.put("ishome", isHomeFront ? "1" : "0");
        params.put("firstopen", SdkState.isFirstOpen() ? "1" : "0");
        params.put("wakeway", pendingWakeWay == null ? "" : pendingWakeWay);
        ReportUploader.post(ApiUrls.getOpenUrl(), params, null);
    }
}
