package com.xm.busniess.nativeh5.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.webkit.JavascriptInterface;

import com.fenvenex.xm.view.ConfiguredWebView;
import com.xm.business.common.event.EventMessage;
import com.xm.business.common.event.EventNotifier;
import com.xm.business.util.ThreadUtils;
import com.xm.busniess.nativeh5.apkdownload.ApkDownloadManager;
import com.xm.busniess.nativeh5.apkdownload.ApkDownloadListener;
import com.xm.busniess.nativeh5.apkdownload.DownloadTask;
import com.xm.busniess.nativeh5.dsbridge.CompletionHandler;
import com.xm.busniess.nativeh5.dsbridge.api.AdJsApi;
import com.xm.busniess.nativeh5.dsbridge.api.JsApi;
import com.xm.busniess.nativeh5.dsbridge.constants.DsBridgeConstants;
import com.xm.xmcommon.StatParams;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONObject;

/**
 * 带 JS 桥的 WebView：页面调用 window.JSToNative.postMessage(json)，消息 {method, params, callback}
 * 与回复 {code, msg, data} 同游戏的 CocosBridgeHelper；"ad." 开头的方法交给 AdJsApi
 */
public class H5WebView extends ConfiguredWebView {

    /**
     * Only jsApi is released in destroy; adJsApi gets no teardown call there.
     */
    private JsApi jsApi;
    private AdJsApi adJsApi;
    /**
     * The map is keyed by namespace: "" for plain method names, and the ad alias for prefixed
     * ones.
     */
    private Map<String, Object> jsApis = new HashMap<>();
    /**
     * destroy sets this flag, and queued callJs runnables check it so no script runs on a
     * destroyed view.
     */
    private boolean destroyed;

    public H5WebView(Context context) {
        super(context);
        configure();
        // The context must be an Activity, or this cast throws ClassCastException.
        Activity activity = (Activity) context;
        jsApi = new JsApi(activity);
        adJsApi = new AdJsApi(activity, this);
        jsApis.put("", jsApi);
        jsApis.put(DsBridgeConstants.JSAPI_ALIAS_AD, adJsApi);
        // This exposes JsBridge under BRIDGE_NAME, so page script can call its
        // @JavascriptInterface methods.
        addJavascriptInterface(new JsBridge(), DsBridgeConstants.BRIDGE_NAME);
        // Both are process-wide singletons that keep this view reachable until destroy removes the
        // listeners.
        EventNotifier.getInstance().addObserver(observer);
        ApkDownloadManager.getInstance().addListener(downloadListener);
    }

    public class JsBridge {
        @JavascriptInterface
        public String postMessage(String message) {
            return dispatch(message);
        }
    }

    /**
     * 异步方法 (JSONObject, CompletionHandler) 优先，在主线程执行；其次同步方法 (JSONObject)
     */
    private String dispatch(String message) {
        // This reply stays when parsing fails, the namespace is unknown, or a method lookup or
        // sync call throws.
        JSONObject reply = envelope(DsBridgeConstants.CODE_FAIL, DsBridgeConstants.MESSAGE_METHOD_UNDEFINED);
        try {
            final JSONObject jObj = new JSONObject(message);
            String method = jObj.optString("method");
            String namespace = "";
            // The name is split at the first dot only. "ad.a.b" gives namespace "ad" and method
            // "a.b", which matches no Java method. A leading dot at index 0 is not a separator.
            int dot = method.indexOf('.');
            if (dot > 0) {
                namespace = method.substring(0, dot);
                method = method.substring(dot + 1);
            }
            final Object api = jsApis.get(namespace);
            if (api == null) {
                return reply.toString();
            }
            Method asyncMethod = null;
            try {
                // getMethod finds only public methods with exactly these parameter types.
                asyncMethod = api.getClass().getMethod(method, JSONObject.class, CompletionHandler.class);
            } catch (NoSuchMethodException e) {
                // The sync path runs on the bridge thread, and its return value becomes data. A
                // missing method throws into the outer catch, so the failure reply stays.
                Object data = api.getClass().getMethod(method, JSONObject.class).invoke(api, jObj);
                reply = envelope(DsBridgeConstants.CODE_SUCCESS, DsBridgeConstants.MESSAGE_SUCCESS);
                if (data != null) {
                    reply.put(DsBridgeConstants.JSON_KEY_DATA, data);
                }
            }
            if (asyncMethod != null) {
                final Method m = asyncMethod;
                // With an empty or missing callback name, Callback drops every completion.
                final String cb = jObj.optString(DsBridgeConstants.JSON_KEY_CALLBACK);
                // The async method runs later on the main thread. If it throws, this is only
                // logged, and the page never hears back.
                ThreadUtils.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            m.invoke(api, jObj, new Callback(cb));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                // Success here means only that the call was queued, not that it worked.
                reply = envelope(DsBridgeConstants.CODE_SUCCESS, DsBridgeConstants.MESSAGE_SUCCESS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return reply.toString();
    }

    /**
     * An empty msg leaves the message key out of the object entirely.
     */
    private static JSONObject envelope(int code, String msg) {
        JSONObject jo = new JSONObject();
        try {
            jo.put(DsBridgeConstants.JSON_KEY_CODE, code);
            if (!TextUtils.isEmpty(msg)) {
                jo.put(DsBridgeConstants.JSON_KEY_MESSAGE, msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jo;
    }

    /**
     * One Callback is made per async call. Each complete or faile builds a reply and calls the
     * page function named cb.
     */
    private class Callback implements CompletionHandler {
        private String cb;

        Callback(String cb) {
            this.cb = cb;
        }

        @Override
        public void complete(Object data, String msg) {
            reply(DsBridgeConstants.CODE_SUCCESS, msg, data);
        }

        @Override
        public void complete(Object data) {
            reply(DsBridgeConstants.CODE_SUCCESS, "", data);
        }

        @Override
        public void complete(String msg) {
            reply(DsBridgeConstants.CODE_SUCCESS, msg, null);
        }

        @Override
        public void complete() {
            reply(DsBridgeConstants.CODE_SUCCESS, "", null);
        }

        @Override
        public void faile(String msg) {
            reply(DsBridgeConstants.CODE_FAIL, msg, null);
        }

        @Override
        public void faile() {
            reply(DsBridgeConstants.CODE_FAIL, "", null);
        }

        private void reply(int code, String msg, Object data) {
            // Without a callback name, the page asked for no answer, so nothing is sent.
            if (TextUtils.isEmpty(cb)) {
                return;
            }
            JSONObject jo = envelope(code, msg);
            try {
                if (data != null) {
                    jo.put(DsBridgeConstants.JSON_KEY_DATA, data);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            callJs(cb, jo);
        }
    }

    private Observer observer = new Observer() {
        @Override
        public void update(Observable o, Object arg) {
            // This runs on the sender's thread. callJs posts to the main thread, so events may
            // come from any thread.
            if (!(arg instanceof EventMessage)) {
                return;
            }
            EventMessage em = (EventMessage) arg;
            try {
                // Code 4 and any unknown codes are ignored here.
                switch (em.getCode()) {
                    case 1:
                        JSONObject dataObj = new JSONObject();
                        // The network status is read when the event arrives, not taken from the
                        // event's data.
                        dataObj.put("status", StatParams.getNetwork());
                        callJs(DsBridgeConstants.REGISTER_TYPE_NETWORK_CHANGE, dataObj);
                        break;
                    case 2:
                        // true sends the app-appear event and false sends the disappear one.
                        // Payloads that are not Boolean are skipped.
                        if (em.getData() instanceof Boolean) {
                            callJs((boolean) em.getData() ? DsBridgeConstants.REGISTER_TYPE_APP_DIDAPPEAR
                                    : DsBridgeConstants.REGISTER_TYPE_APP_DISAPPEAR, null);
                        }
                        break;
                    case 5:
                        if (em.getData() instanceof String) {
                            // The payload must be a JSON object string. A malformed one throws and
                            // is only logged.
                            callJs(DsBridgeConstants.REGISTER_TYPE_IDENTITY_INFO, new JSONObject((String) em.getData()));
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * All five stages call the same page function with the task's current JSON, so the page tells
     * them apart from its contents.
     */
    private ApkDownloadListener downloadListener = new ApkDownloadListener() {
        @Override
        public void onStart(DownloadTask task) {
            callJs(DsBridgeConstants.REGISTER_DOWNLOADING_APP, task.toJson());
        }

        @Override
        public void onProgress(DownloadTask task) {
            callJs(DsBridgeConstants.REGISTER_DOWNLOADING_APP, task.toJson());
        }

        @Override
        public void onFailed(DownloadTask task) {
            callJs(DsBridgeConstants.REGISTER_DOWNLOADING_APP, task.toJson());
        }

        @Override
        public void onInstalling(DownloadTask task) {
            callJs(DsBridgeConstants.REGISTER_DOWNLOADING_APP, task.toJson());
        }

        @Override
        public void onInstalled(DownloadTask task) {
            callJs(DsBridgeConstants.REGISTER_DOWNLOADING_APP, task.toJson());
        }
    };

    /**
     * 在主线程执行页面的 name(json)
     */
    private void callJs(String name, JSONObject jo) {
        // A null object gives a call with no argument, as in "f()". Otherwise the JSON is inserted
        // as a literal, as in "f({...})".
        final String script = name + "(" + (jo == null ? "" : jo.toString()) + ")";
        ThreadUtils.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                // This is checked when the post runs, because destroy may happen between posting
                // and running.
                if (!destroyed) {
                    evaluateJavascript(script, null);
                }
            }
        });
    }

    /**
     * Both lifecycle notices are posted, so they reach the page after this method returns.
     */
    public void onHostResume() {
        onResume();
        callJs(DsBridgeConstants.REGISTER_TYPE_VIEW_DIDAPPEAR, null);
    }

    public void onHostPause() {
        onPause();
        callJs(DsBridgeConstants.REGISTER_TYPE_VIEW_DISAPPEAR, null);
    }

    @Override
    public void loadUrl(String url) {
        // AdJsApi sees every URL before the load starts.
        adJsApi.onLoadUrl(url);
        super.loadUrl(url);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // AdJsApi sees every touch first, with the root view. Its result is ignored, so it cannot
        // consume the event.
        adJsApi.dispatchTouchEvent(getRootView(), ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void destroy() {
        // This is set first so that runnables already queued skip evaluation. The listeners are
        // removed before super.destroy.
        destroyed = true;
        jsApi.destory();
        EventNotifier.getInstance().deleteObserver(observer);
        ApkDownloadManager.getInstance().removeListener(downloadListener);
        super.destroy();
    }
}
