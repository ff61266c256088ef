package com.xm.business.common.event;

/**
 * 事件消息：code 区分事件类型（1 网络变化，2 前后台，4 退出登录，5 实名信息），data 为附带数据
 */
public class EventMessage {

    private int code;
    /**
     * Its type depends on code, so the H5WebView observer checks it with instanceof before
     * casting.
     */
    private Object data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
