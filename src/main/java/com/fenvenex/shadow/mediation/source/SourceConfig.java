/*
 * Holds one source's settings: type, id, rank, price, weight, timeout and string extras.
 */
package com.fenvenex.shadow.mediation.source;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Per-source configuration; only type, id and rank have setters. The position id is the sourceId.
 */
public class SourceConfig {

    private int type;
    private String sourceId;
    private int rank;
    /**
     * price, weight and timeout default to 0 when they are never assigned.
     */
    private int price;
    private int weight;
    private int timeout;
    /**
     * The map starts empty. getExtra returns null for a null or empty field name and for any key
     * not present.
     */
    private Map<String, String> extras = new HashMap<>();

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * This writes the same field as setSourceId, so whichever is called last wins.
     */
    public void setPositionId(String positionId) {
        this.sourceId = positionId;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getPrice() {
        return price;
    }

    public int getWeight() {
        return weight;
    }

    public int getTimeout() {
        return timeout;
    }

    public String getExtra(String field) {
        if (!TextUtils.isEmpty(field)) {
            return extras.get(field);
        }
        return null;
    }
}
