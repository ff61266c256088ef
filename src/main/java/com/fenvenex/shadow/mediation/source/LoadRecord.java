package com.fenvenex.shadow.mediation.source;

/**
 * One request to one source during a roll, and its outcome; reported as it starts and ends.
 */
public class LoadRecord {
    /**
     * Plain mutable fields with no checks. Any field never set stays null, 0 or false in the
     * report.
     */
    public String appId;
    public String platform;
    public String sourceAppId;
    public String sourcePosId;
    public String sourceId;
    public String slotId;
    public String codeId;
    public String gameType;
    public String sdkSwitch;
    public String errorMessage;
    public int index;
    public int slotType;
    public int price;
    public int weight;
    public int timeout;
    public int count;
    public int errorCode;
    public int priority;
    public int adType;
    public long startTime;
    public long endTime;
    public boolean vivoStyle;
}
