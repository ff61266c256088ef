/*
 * Value object for one recorded action, built through the nested Builder and read back through
 * getters. Click timestamps accumulate only when type is exactly "click", and formatClickTimes
 * renders them as whole seconds. index is not set by the Builder and can be changed after
 * building.
 */
package com.xm.sdk.act;

import java.util.ArrayList;
import java.util.List;

public class ActEntry {
    private String actEntryId;

    private String entryType;

    private String actId;

    private String subActId;

    private String materialId;

    private String type;

    private long timestamp;

    /**
     * Starts empty and is never filled by the Builder; only addClickTime appends to it.
     */
    private List<Long> clickTimes = new ArrayList<>();

    private int index; // 内部使用,不需要传参,不持久化

    private ActEntry(){

    }

    public String getActEntryId() {
        return actEntryId;
    }

    public String getEntryType() {
        return entryType;
    }

    public String getActId() {
        return actId;
    }

    public String getSubActId() {
        return subActId;
    }

    public String getMaterialId() {
        return materialId;
    }

    public String getType() {
        return type;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Ignored unless type equals "click" exactly (case-sensitive); a null type also drops the
     * value, because equals is called on the literal.
     */
    public void addClickTime(long time){
        if("click".equals(this.type)){
            clickTimes.add(time);
        }
    }

    // 点击时间按毫秒记录，输出为以"|"分隔的秒数
    public String formatClickTimes(){
        // Seconds come from integer division, so fractions are cut: clicks at 1500, 2999 and 61000
        // ms give "1|2|61". The separator goes in only once sb holds text, and no clicks give "".
        // Non-click entries get the text "null", not a null reference.
        if("click".equals(this.type)){
            StringBuilder sb = new StringBuilder();
            for(int i=0, size = clickTimes.size(); i < size; i++){
                String s = String.valueOf(clickTimes.get(i)/1000);
                if(sb.length() > 0){
                    sb.append("|");
                }
                sb.append(s);
            }
            return sb.toString();
        }
        return "null";
    }

    public String getDefaultValue(){
        return "null";
    }

    public static class Builder {
        private String actEntryId;

        private String entryType;

        private String actId;

        private String subActId;

        private String materialId;

        private String type;

        private long timestamp;

        /**
         * Created once per Builder: each build call writes the builder's current fields into this
         * same object and returns it, so one Builder yields one ActEntry.
         */
        private final ActEntry entry = new ActEntry();

        public Builder actEntryId(String actEntryId){
            this.actEntryId = actEntryId;
            return this;
        }

        public Builder entryType(String entryType){
            this.entryType = entryType;
            return this;
        }

        public Builder actId(String actId){
            this.actId = actId;
            return this;
        }

        public Builder subActId(String subActId){
            this.subActId = subActId;
            return this;
        }

        public Builder materialId(String materialId){
            this.materialId = materialId;
            return this;
        }

        public Builder type(String type){
            this.type = type;
            return this;
        }


        public Builder timestamp(long timestamp){
            this.timestamp = timestamp;
            return this;
        }

        public ActEntry build(){
            entry.actEntryId = actEntryId;
            entry.entryType = entryType;
            entry.actId = actId;
            entry.subActId = subActId;
            entry.materialId = materialId;
            entry.type = type;
            entry.timestamp = timestamp;
            return entry;
        }

    }

}
