package com.fenvenex.shadow.mediation.polling;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A slot's waterfall: its sources in the order they are tried. EMPTY means the slot is off.
 */
public class PollingStrategy {
    /**
     * ConfigManager compares against this instance by identity, so a new PollingStrategy with no
     * sources still counts as on.
     */
    public static final PollingStrategy EMPTY = new PollingStrategy();

    private final List<SourceItem> items = new ArrayList<>();

    /**
     * @param sourceType the loader kind of the network
     * @param posId      the network's position id, also its code id
     * @param priority   lower goes first; equal priorities keep the order they were added in
     */
    public void addSource(String categoryId, int sourceType, int slotType, int adType, String appId,
                          String posId, int priority, int timeoutMs, String platform) {
        SourceItem item = new SourceItem(sourceType);
        item.categoryId = categoryId;
        item.slotType = slotType;
        item.adType = adType;
        item.sourceAppId = appId;
        item.sourcePosId = posId;
        // codeId always equals posId here.
        item.codeId = posId;
        item.priority = priority;
        item.timeout = timeoutMs;
        item.platform = platform;
        items.add(item);
    }

    public List<SourceItem> getItems() {
        // A read-only view, and it still shows sources added later.
        return Collections.unmodifiableList(items);
    }
}
