/*
 * Keeps one MaterialRoller per slot id, each built with the slot type given at construction,
 * creating it on first request and returning the same instance afterwards.
 */
package com.fenvenex.shadow.mediation.source;

import com.fenvenex.shadow.mediation.api.Material;
import com.fenvenex.shadow.mediation.api.MaterialSource;

import java.util.HashMap;
import java.util.Map;

/**
 * 按slotId缓存并创建sources
 */
public class SourceCache<T extends Material> {

    private final Map<String, MaterialSource<T>> sources = new HashMap<>();
    private int slotType;

    public SourceCache(int slotType) {
        this.slotType = slotType;
    }

    public MaterialSource<T> getOrCreate(String slotId) {
        // Lookup and insert share one lock on the map, so two threads asking for a new slot id at
        // once get the same roller.
        synchronized (sources) {
            MaterialSource<T> source = sources.get(slotId);
            if (source == null) {
                source = createSource(slotId);
                sources.put(slotId, source);
            }
            return source;
        }
    }

    private MaterialSource<T> createSource(String slotId) {
        return new MaterialRoller<>(slotId, slotType);
    }
}
