/*
 * Reads distribution details that the Walle channel tool wrote into the APK: the channel id, with
 * a string resource as fallback, and an optional smallVersion extra. It also holds a process-wide
 * first-open flag that other code sets and reads.
 */
package com.xm.business.app.config;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.android.walle.ChannelInfo;
import com.meituan.android.walle.WalleChannelReader;
import com.xm.business.R;

import java.util.Map;

/**
 * 类说明：渠道相关
 */
public class ChannelUtils {
    /**
     * Whether this start is the app's first open, as AppBootstrap recorded it.
     */
    private static boolean firstOpen = false;

    /**
     * 【获取QID】
     * <p>
     * 如果当前APK没有放入Walle信息，则使用默认QID
     */
    public static String getChannel(Context context) {
        // Never null on return, because a missing Walle block or an empty channel string both fall
        // back to R.string.default_qid.
        String qid = "";
        ChannelInfo channelInfo;

        //获取当前的渠道
        channelInfo = WalleChannelReader.getChannelInfo(context);
        if (channelInfo != null) {
            qid = channelInfo.getChannel();
        }

        //如果当前应用没有从Walle获取渠道信息，则返回默认渠道
        if (TextUtils.isEmpty(qid)) {
            qid = context.getString(R.string.default_qid);
        }

        return qid;
    }

    /**
     * 【获取小版本号】
     */
    public static String getSmallVersion(Context context) {
        if (context == null) {
            return null;
        }

        // Stays null when the context is null, when the APK has no Walle info, or when the extras
        // lack a smallVersion key.
        String smallVersion = null;
        Map<String, String> extraInfo;
        ChannelInfo channelInfo = WalleChannelReader.getChannelInfo(context);

        if (channelInfo != null) {
            extraInfo = channelInfo.getExtraInfo();

            if (extraInfo != null && extraInfo.size() > 0) {
                if (extraInfo.containsKey("smallVersion")) {
                    smallVersion = extraInfo.get("smallVersion");
                }
            }
        }
        return smallVersion;
    }

    public static boolean isFirstOpen() {
        return firstOpen;
    }

    public static void setFirstOpen(boolean firstOpen) {
        ChannelUtils.firstOpen = firstOpen;
    }
}
