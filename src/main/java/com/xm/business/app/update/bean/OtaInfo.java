/*
 * Serializable description of an update: type, version name, description text and download URL.
 * Three accessor pairs use names unlike their fields (getVersionName reads update2v,
 * getDescription reads des, getDownloadUrl reads url), so a mapping by field name sees
 * update_type, update2v, des and url.
 */
package com.xm.business.app.update.bean;

import java.io.Serializable;

public class OtaInfo implements Serializable {

    private String update_type;
    private String update2v;
    private String des;
    private String url;

    public String getUpdate_type() {
        return update_type;
    }

    public void setUpdate_type(String update_type) {
        this.update_type = update_type;
    }


    public String getVersionName() {
        return update2v;
    }

    public void setVersionName(String update2v) {
        this.update2v = update2v;
    }

    public String getDescription() {
        return des;
    }

    public void setDescription(String des) {
        this.des = des;
    }

    public String getDownloadUrl() {
        return url;
    }

    public void setDownloadUrl(String url) {
        this.url = url;
    }


}
