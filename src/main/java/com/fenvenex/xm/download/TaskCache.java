/*
 * Caches ad items keyed by package name, with a list in insertion order used for eviction. put
 * stores an item and evicts the oldest once the map holds more than ten. remove reports an event
 * for the package and drops it from both structures. It then tells a cached item it was installed,
 * opening the app when the item asks for that.
 */
package com.fenvenex.xm.download;

import android.text.TextUtils;

import com.fenvenex.shadow.base.AdSdkManager;
import com.fenvenex.xm.core.AdItem;
import com.fenvenex.xm.core.ImageLoader;
import com.fenvenex.xm.report.EventReporter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 所有缓存在这里，结构为Map和List，Map保证ad不重复，List方便取回最新的ad
 */
public class TaskCache {

    // key为包名
    private final Map<String, AdItem> cache = new HashMap<>();

    // 用于存最新的10个广告
    private final List<AdItem> recent = new ArrayList<>(10);

    public synchronized void put(AdItem item) {
        try {
            // Eviction runs before the insert, so the map tops out at eleven: with 11 stored, the
            // oldest goes and the new one is added.
            if (cache.size() > 10) {
                AdItem removeItem = recent.remove(0);
                cache.remove(removeItem.getPackageName());
            }

            cache.put(item.getPackageName(), item);
            recent.add(item);
        } catch (Exception e) {
        }
    }

    public synchronized void remove(String packageName) {
        try {
            JSONObject variables = new JSONObject();
            variables.put("packageName",packageName);
            EventReporter.report("1", variables.toString(), 10006, "null", "null", "null", "null", "null", "null");
        }catch (Exception ignored){

        }
        AdItem item = cache.remove(packageName);
        for (int i = 0; i < recent.size(); i++) {
            if (TextUtils.equals(recent.get(i).getPackageName(),packageName)) {
                recent.remove(i);
                break;
            }
        }
        // Only an item still cached gets the install callback and the optional auto open.
        if (item != null) {
            item.onInstalled();
            if (item.isAutoOpen()) {
                item.markOpened();
                AdSdkManager.getInstance().openApp(ImageLoader.getInstance().getContext(), packageName);
            }
        }
    }
}
