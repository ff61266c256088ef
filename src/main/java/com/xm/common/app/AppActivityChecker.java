/*
 * Reports whether ActivityStack holds an activity matching AppActivity's canonical class name;
 * WelcomeActivity finishes at once when this is true.
 */
package com.xm.common.app;

import android.content.Context;

import com.xm.business.activity.ActivityStack;

import java.util.Map;

import org.cocos2dx.javascript.AppActivity;

/**
 * description : App Activity 检查器
 */
public class AppActivityChecker {

    public static boolean isAppActivity() {
        return ActivityStack.containsActivity(AppActivity.class.getCanonicalName());
    }

    public static void reportEvent(Context appContext, String event, Map<String, String> params) {
    }
}
