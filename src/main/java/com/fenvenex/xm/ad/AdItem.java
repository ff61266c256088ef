package com.fenvenex.xm.ad;

import org.json.JSONObject;

/**
 * 尾部弹窗使用的广告，与 core.AdItem 是同一个模型
 */
public class AdItem extends com.fenvenex.xm.core.AdItem {

    public AdItem(JSONObject json) {
        super(json);
    }
}
