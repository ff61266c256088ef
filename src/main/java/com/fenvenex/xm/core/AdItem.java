package com.fenvenex.xm.core;

import android.text.TextUtils;

import com.fenvenex.shadow.mediation.api.SourceInfo;
import com.fenvenex.xm.AdInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * XM 广告服务返回的一条激励视频广告
 */
public class AdItem implements SourceInfo {

    /**
     * 点击打开落地页
     */
    public static final int INTERACTION_LANDING = 1;
    /**
     * 点击下载应用
     */
    public static final int INTERACTION_DOWNLOAD = 2;

    private final String title;
    private final String description;
    private final String iconUrl;
    private final String appName;
    private final String packageName;
    private final String buttonText;
    private final String deepLink;
    private final String downloadUrl;
    private final String landingUrl;
    private final String videoUrl;
    private final String rating;
    private final int interactionType;
    private final int style;
    private final boolean autoOpen;
    private final List<AdInfo> adInfoList = new ArrayList<>();
    private boolean installed;
    private boolean opened;

    /**
     * optString gives "" for a missing key, so the string getters return empty strings, not null;
     * getImageUrl is the only exception.
     */
    public AdItem(JSONObject json) {
        title = json.optString("title");
        description = json.optString("desc");
        iconUrl = json.optString("icon");
        appName = json.optString("app_name");
        packageName = json.optString("package_name");
        buttonText = json.optString("button_text");
        deepLink = json.optString("deep_link");
        downloadUrl = json.optString("download_url");
        landingUrl = json.optString("landing_url");
        videoUrl = json.optString("video_url");
        rating = json.optString("rating");
        // A missing interaction type means landing page. A missing style means 1, and
        // RewardVideoDialog shows TailStyleH1 for that.
        interactionType = json.optInt("interaction_type", INTERACTION_LANDING);
        style = json.optInt("style", 1);
        // Only the value 1 turns auto open on; a missing key reads as 0.
        autoOpen = json.optInt("auto_open") == 1;
        // Empty entries are skipped, so adInfoList can be shorter than the images array, or empty.
        JSONArray images = json.optJSONArray("images");
        if (images != null) {
            for (int i = 0; i < images.length(); i++) {
                String url = images.optString(i);
                if (!TextUtils.isEmpty(url)) {
                    adInfoList.add(new AdInfo(url));
                }
            }
        }
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public String getIconUrl() {
        return iconUrl;
    }

    /**
     * 第一张图片，没有图片时为null
     */
    @Override
    public String getImageUrl() {
        return adInfoList.isEmpty() ? null : adInfoList.get(0).getImageUrl();
    }

    @Override
    public String getAppName() {
        return appName;
    }

    @Override
    public String getPackageName() {
        return packageName;
    }

    @Override
    public String getButtonText() {
        return buttonText;
    }

    @Override
    public String getDeepLink() {
        return deepLink;
    }

    @Override
    public String getDownloadUrl() {
        return downloadUrl;
    }

    @Override
    public String getLandingUrl() {
        return landingUrl;
    }

    @Override
    public String getSourceName() {
        return "xm";
    }

    @Override
    public int getInteractionType() {
        return interactionType;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    /**
     * 评分，如 "4.5"
     */
    public String getRating() {
        return rating;
    }

    /**
     * 尾部弹窗样式：1-4 横版，8 横图遮罩，9 倒计时
     */
    public int getStyle() {
        return style;
    }

    /**
     * Returns the live list, not a copy. Changes made by a caller also change what getImageUrl
     * returns.
     */
    public List<AdInfo> getAdInfoList() {
        return adInfoList;
    }

    public boolean isInstalled() {
        return installed;
    }

    /**
     * 广告的应用安装完成
     */
    public void onInstalled() {
        // Never reset once set.
        installed = true;
    }

    /**
     * 安装后是否自动打开，只打开一次
     */
    public boolean isAutoOpen() {
        // Turns false after markOpened even if the server set auto_open.
        return autoOpen && !opened;
    }

    public void markOpened() {
        opened = true;
    }
}
