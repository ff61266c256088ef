package com.fenvenex.shadow.branch.xm;

import com.fenvenex.shadow.branch.net.UrlConfigProvider;
import com.fenvenex.xm.XmConfig;

/**
 * 宿主给 XM 广告源的数据：素材请求地址取自应用的地址配置
 */
public class XmDataProvider implements XmConfig.DataProvider {

    @Override
    public String getMaterialUrl() {
        // A new provider on each call, so each load reads the configured URL afresh.
        return new UrlConfigProvider().getMaterialUrl();
    }
}
