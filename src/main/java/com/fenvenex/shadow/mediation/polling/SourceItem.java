package com.fenvenex.shadow.mediation.polling;

/**
 * One source of a slot's waterfall: which network kind loads it, and with which ids.
 */
public class SourceItem {
    public String categoryId;
    public String platform;
    public String sourceAppId;
    public String sourcePosId;
    public String codeId;
    public int slotType;
    public int priority;
    public int adType;
    public int timeout;
    /**
     * Set only by the constructor. It picks which registered loader kind loads this source.
     */
    private int sourceType;

    public SourceItem(int sourceType) {
        this.sourceType = sourceType;
    }

    /**
     * The loader kind that loads this source.
     */
    public int getSourceType() {
        return sourceType;
    }
}
