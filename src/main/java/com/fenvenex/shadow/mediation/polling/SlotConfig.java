package com.fenvenex.shadow.mediation.polling;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A slot's settings for one load: whether it is on, and its sources by priority.
 */
public class SlotConfig {
    private final boolean enabled;
    private final List<SourceItem> items;

    public SlotConfig(boolean enabled, List<SourceItem> sources) {
        this.enabled = enabled;
        // Copied before sorting because the strategy's list is read-only and would fail to sort.
        this.items = new ArrayList<>(sources);
        // A stable sort, so equal priorities keep the strategy's order.
        Collections.sort(items, new Comparator<SourceItem>() {
            @Override
            public int compare(SourceItem a, SourceItem b) {
                // Compared without subtraction, so extreme priorities cannot overflow.
                return a.priority < b.priority ? -1 : (a.priority == b.priority ? 0 : 1);
            }
        });
    }

    public boolean isEnabled() {
        return enabled;
    }

    public List<SourceItem> getItems() {
        return items;
    }
}
