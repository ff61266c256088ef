package com.xm.business.stat;

import android.text.TextUtils;

import com.xm.sdk.XmSdk;
import com.xm.sdk.act.ActEntry;

/**
 * 动作事件上报类
 */
public class EventReporter {

    /**
     * @param actEntryId   动作作用对象
     * @param entryType    动作作用对象类型
     * @param actId        活动id
     * @param materialId   广告素材ID
     * @param type         动作类型
     */
    public static void report(String actEntryId, String entryType, String actId, String materialId, String type) {
        // Actions with no target id are dropped silently and never reach the SDK.
        if (TextUtils.isEmpty(actEntryId)) {
            return;
        }
        ActEntry actEntry = new ActEntry.Builder()
                .actEntryId(actEntryId)
                .entryType(entryType)
                .actId(actId)
                .materialId(materialId)
                .type(type)
                .build();
        //保存到SDK中
        XmSdk.getInstance().recordAction(actEntry);
    }

}
