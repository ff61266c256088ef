package com.xm.busniess.nativeh5.dsbridge.constants;

/**
 * @description Dsbridge相关常量
 */
public class DsBridgeConstants {

    /**
     * DSBridge
     */
    public static final String BRIDGE_NAME = "JSToNative";

    /**
     * jsapi alias
     */
    public static final String JSAPI_ALIAS_AD = "ad";

    /**
     * JSON Key - code
     */
    public static final String JSON_KEY_CODE = "code";

    /**
     * JSON Key - msg
     */
    public static final String JSON_KEY_MESSAGE = "msg";

    /**
     * JSON Key - data
     */
    public static final String JSON_KEY_DATA = "data";

    /**
     * JSON Key - success callback
     */
    public static final String JSON_KEY_CALLBACK = "callback";

    /**
     * JSON Key - fail callback
     */
    public static final String JSON_KEY_FAIL_CALLBACK = "failCallback";

    /**
     * success message
     */
    public static final String MESSAGE_SUCCESS = "success";

    /**
     * method undefined message
     */
    public static final String MESSAGE_METHOD_UNDEFINED = "method undefined";

    /**
     * register - appDidAppear
     */
    public static final String REGISTER_TYPE_APP_DIDAPPEAR = "appDidAppear";

    /**
     * register - appDisAppear
     */
    public static final String REGISTER_TYPE_APP_DISAPPEAR = "appDisAppear";

    /**
     * register - viewDidAppear
     */
    public static final String REGISTER_TYPE_VIEW_DIDAPPEAR = "viewDidAppear";

    /**
     * register - viewDisAppear
     */
    public static final String REGISTER_TYPE_VIEW_DISAPPEAR = "viewDisAppear";

    /**
     * register - networkChange
     */
    public static final String REGISTER_TYPE_NETWORK_CHANGE = "networkChange";

    /**
     * register - identify info
     */
    public static final String REGISTER_TYPE_IDENTITY_INFO = "syncBindIdentityInfo";

    /**
     * success code
     */
    public static final int CODE_SUCCESS = 0;

    /**
     * fail code
     */
    public static final int CODE_FAIL = -1;

    // 回调操作 START
    /**
     * 下载app
     */
    public static final String REGISTER_DOWNLOADING_APP = "downloadingApp";
    // 回调操作 END
}
