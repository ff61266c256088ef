/*
 * Serializable pair of a numeric code and the OtaInfo update details, read and written through
 * plain getters and setters.
 */
package com.xm.business.app.update.bean;

import java.io.Serializable;

public class CheckInfo implements Serializable {

    private int code;
    private OtaInfo data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public OtaInfo getData() {
        return data;
    }

    public void setData(OtaInfo data) {
        this.data = data;
    }

}
