/*
 * Connects a Cocos JavaScript game to native code in both directions. Calls from the game arrive
 * in postMessage as JSON that names a method. The method is found by reflection on the shared
 * JsApi instance and run in one of two ways: at once, with its return value in the reply, or later
 * on the main thread, with the outcome sent to a named JS callback. Native events, download
 * updates and view lifecycle hooks go the other way as javascript: scripts evaluated on the game's
 * GL thread. init must run before postMessage, and destory undoes what init registered.
 */
package com.xm.busniess.nativeh5.dsbridge;

import android.app.Activity;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.xm.business.common.event.EventMessage;
import com.xm.business.common.event.EventNotifier;
import com.xm.business.util.ThreadUtils;
import com.xm.busniess.nativeh5.apkdownload.ApkDownloadManager;
import com.xm.busniess.nativeh5.apkdownload.ApkDownloadListener;
import com.xm.busniess.nativeh5.apkdownload.DownloadTask;
import com.xm.busniess.nativeh5.dsbridge.api.JsApi;
import com.xm.busniess.nativeh5.dsbridge.constants.DsBridgeConstants;
import com.xm.xmcommon.StatParams;

import java.lang.reflect.Method;
import java.util.Observable;
import java.util.Observer;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.SDKWrapper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;

public class CocosBridgeHelper {

    /**
     * Target of every reflective call in postMessage; it is null before init and after destory.
     */
    private static JsApi mJsApi;

    /**
     * Maps EventNotifier messages onto JS calls by code: 1 sends networkChange with
     * StatParams.getNetwork() as status, and 2 sends appDidAppear for true or appDisAppear for
     * false. Other codes, arguments that are not EventMessage, and payloads of the wrong type are
     * ignored.
     */
    private static Observer mObserver = new Observer() {
        @Override
        public void update(Observable o, Object arg) {
            if(arg == null || !(arg instanceof EventMessage)){
                return;
            }
            EventMessage em = (EventMessage) arg;
            int code = em.getCode();
            switch (code){
                case 1:
                    JSONObject dataObj = new JSONObject();
                    try {
                        dataObj.put("status", StatParams.getNetwork());
                        registerCallback("networkChange", dataObj);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    if(em.getData() instanceof Boolean){
                        registerCallback((boolean)em.getData()?"appDidAppear":"appDisAppear");
                    }
                    break;
                case 5:
                    // The String payload is parsed and forwarded as the syncBindIdentityInfo
                    // argument; text that is not valid JSON is only logged and nothing is sent.
                    if(em.getData() instanceof String){
                        try {
                            String dataStr = (String) em.getData();
                            JSONObject jsonData = new JSONObject(dataStr);
                            registerCallback("syncBindIdentityInfo", jsonData);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        }
    };

    // 下载应用的状态变化通知游戏
    private static ApkDownloadListener mDownloadListener = new ApkDownloadListener() {
        // Every download state from start to installed sends the same downloadingApp call with
        // task.toJson(), so the game can tell states apart only from that payload.
        @Override
        public void onStart(DownloadTask task) {
            registerCallback("downloadingApp", task.toJson());
        }

        @Override
        public void onProgress(DownloadTask task) {
            registerCallback("downloadingApp", task.toJson());
        }

        @Override
        public void onFailed(DownloadTask task) {
            registerCallback("downloadingApp", task.toJson());
        }

        @Override
        public void onInstalling(DownloadTask task) {
            registerCallback("downloadingApp", task.toJson());
        }

        @Override
        public void onInstalled(DownloadTask task) {
            registerCallback("downloadingApp", task.toJson());
        }
    };

    /**
     * The SDKWrapper context is cast to Activity here and to AppActivity in evaluateJavascript, so
     * it has to be the Cocos AppActivity.
     */
    public static void init(){
        mJsApi = new JsApi((Activity) SDKWrapper.getInstance().getContext());
        EventNotifier.getInstance().addObserver(mObserver);
        ApkDownloadManager.getInstance().addListener(mDownloadListener);
    }

    /**
     * Reverses init. The null check lets a repeated call, or a call without init, pass without
     * failing.
     */
    public static void destory(){
        EventNotifier.getInstance().deleteObserver(mObserver);
        ApkDownloadManager.getInstance().removeListener(mDownloadListener);
        if(mJsApi != null){
            mJsApi.destory();
            mJsApi = null;
        }
    }

    @Keep
    public static String postMessage(String val) {
        final JSONObject dataObj = getDefault();
        try {
            final JSONObject jObj = new JSONObject(val);
            final String method = jObj.optString("method");
            final Object objectAsyn = mJsApi;
            Method m;
            // paramLen becomes 2 only when the two-argument form (JSONObject, CompletionHandler)
            // exists, so that form wins over the one-argument form. getMethod sees only public
            // methods, and m stays null if neither form matches.
            int paramLen = 1;
            try {
                m = JsApi.class.getMethod(method, JSONObject.class, CompletionHandler.class);
                paramLen++;
            }catch (Exception e){
                m = null;
                try {
                    m = JsApi.class.getMethod(method, JSONObject.class);
                }catch (Exception ee){

                }
            }
            if(m == null){
                return dataObj.toString();
            }
            m.setAccessible(true);
            final Method methodAsyn = m;
            try {
                // Sync path: runs on the caller's thread and puts a non-null return value under
                // data. Example: {"method":"foo"}, where foo(JSONObject) returns "x", gives code
                // CODE_SUCCESS, msg success and data x.
                if(paramLen == 1){
                    Object obj = m.invoke(objectAsyn, jObj);
                    dataObj.put("code", DsBridgeConstants.CODE_SUCCESS);
                    dataObj.put("msg", "success");
                    if(obj != null){
                        dataObj.put("data", obj);
                    }
                }else {
                    // Async path: the call is posted to the main thread and success is returned
                    // before the method runs. The real outcome reaches JS later through the
                    // callback name. Example: {"method":"foo","callback":"onFoo"} followed by
                    // handler.complete(5) evaluates javascript:onFoo with code CODE_SUCCESS and
                    // data 5.
                    final String cb = jObj.optString("callback");
                    ThreadUtils.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Each overload passes null data or an empty msg when it has none,
                                // and those fields are then left out of the callback JSON. If the
                                // method throws before calling the handler, the exception is only
                                // logged and JS gets no callback.
                                methodAsyn.invoke(objectAsyn, jObj, new CompletionHandler() {
                                    @Override
                                    public void complete(Object data, String msg) {
                                        evaluateComplete(data, cb, msg);
                                    }

                                    @Override
                                    public void complete(Object data) {
                                        evaluateComplete(data, cb, "");
                                    }

                                    @Override
                                    public void complete(String msg) {
                                        evaluateComplete(null, cb, msg);
                                    }

                                    @Override
                                    public void complete() {
                                        evaluateComplete(null, cb, "");
                                    }

                                    @Override
                                    public void faile(String msg) {
                                        evaluateFaile(cb, msg);
                                    }

                                    @Override
                                    public void faile() {
                                        evaluateFaile(cb, "");
                                    }
                                });
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    });
                    dataObj.put("code", DsBridgeConstants.CODE_SUCCESS);
                    dataObj.put("msg", "success");
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return dataObj.toString();
    }

    /**
     * Failure reply with CODE_FAIL and msg method undefined. It is also what the game receives for
     * bad JSON or a call that threw.
     */
    private static JSONObject getDefault(){
        JSONObject dataObj = new JSONObject();
        try {
            dataObj.put("code", DsBridgeConstants.CODE_FAIL);
            dataObj.put("msg", "method undefined");
        }catch (Exception e){
            e.printStackTrace();
        }
        return dataObj;
    }

    /**
     * Instance method that only unregisters the event observer. The static destory also detaches
     * the download listener and releases mJsApi.
     */
    public void destroy() {
        EventNotifier.getInstance().deleteObserver(mObserver);
    }

    /**
     * Lifecycle hooks that call viewDidAppear or viewDisAppear in the game with no argument.
     */
    public static void onResumeForGame() {
        registerCallback("viewDidAppear");
    }

    public static void onPauseForGame() {
        registerCallback("viewDisAppear");
    }

    private static void registerCallback(String name){
        registerCallback(name, null);
    }

    /**
     * Builds javascript:name() or, with a payload, inlines the JSON as the argument; an empty name
     * sends nothing. Example: networkChange with {"status":x} gives
     * javascript:networkChange({"status":x}).
     */
    private static void registerCallback(String name, JSONObject jo){
        try {
            if (!TextUtils.isEmpty(name)) {
                String script = "javascript:" + name + "()";
                if(jo != null){
                    script = "javascript:" + name + "("+jo.toString() + ")";
                }
                evaluateJavascript(script);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The callback JSON always carries CODE_SUCCESS; msg is added only when non-empty and data
     * only when not null. Nothing is sent when the game gave no callback name.
     */
    private static void evaluateComplete(Object data, String cb, String msg){
        JSONObject callbackObj = new JSONObject();
        try {
            if(!TextUtils.isEmpty(cb)) {
                callbackObj.put("code", DsBridgeConstants.CODE_SUCCESS);
                if (!TextUtils.isEmpty(msg)) {
                    callbackObj.put("msg", msg);
                }
                if (data != null) {
                    callbackObj.put("data", data);
                }
                String script = "javascript:" + cb + "(" + callbackObj.toString() + ")";
                evaluateJavascript(script);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Same shape as evaluateComplete, but with CODE_FAIL and never any data.
     */
    private static void evaluateFaile(String cb, String msg){
        JSONObject callbackObj = new JSONObject();
        try {
            if(!TextUtils.isEmpty(cb)) {
                callbackObj.put("code", DsBridgeConstants.CODE_FAIL);
                if (!TextUtils.isEmpty(msg)) {
                    callbackObj.put("msg", msg);
                }
                String script = "javascript:" + cb + "(" + callbackObj.toString() + ")";
                evaluateJavascript(script);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Scripts from any thread are queued onto the Cocos GL thread through runOnGLThread. When the
     * activity is null or destroyed, the script is dropped without notice.
     */
    private static void evaluateJavascript(final String script){
        AppActivity activity = (AppActivity) SDKWrapper.getInstance().getContext();
        if(activity != null && !activity.isDestroyed()){
            activity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxJavascriptJavaBridge.evalString(script);
                }
            });
        }
    }

}
