// Stand-in for the Cocos2d-x JavaScript bridge: there is no script engine here, so evalString logs
// the script it is given (android.util.Log, tag TAG) and runs nothing.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {

    public static final String TAG = "Cocos2dxJsBridge";

    /**
     * Only logs here; Cocos2d-x runs the script in its JS engine.
     */
    public static void evalString(String script) {
        Log.i(TAG, script);
    }
}
