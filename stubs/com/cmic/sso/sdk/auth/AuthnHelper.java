/*
 * Stand-in for China Mobile's one-tap sign-in SDK (a carrier sign-in service, not rebuilt). There is no SIM here:
 * the number lookup and the login answer a failure result code unless a test gives a number with setPhoneNumber.
 */
package com.cmic.sso.sdk.auth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.UUID;

public class AuthnHelper {

    /** resultCode of a successful lookup or login */
    public static final String SUCCESS = "103000";
    /** resultCode when no SIM number can be read */
    public static final String NO_SIM = "200002";

    private static AuthnHelper instance;
    private static boolean debugMode;
    private static String phoneNumber;

    private long overTime;

    /**
     * Ignored here; the carrier SDK uses it to turn on its own logging.
     */
    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static synchronized AuthnHelper getInstance(Context context) {
        if (instance == null) {
            instance = new AuthnHelper();
        }
        return instance;
    }

    /** The SIM's number; null (the default) means no SIM. Only a test sets it. */
    public static void setPhoneNumber(String number) {
        phoneNumber = number;
    }

    /**
     * Kept but never read here, unlike the carrier SDK, where it is the request timeout.
     */
    public void setOverTime(long overTime) {
        this.overTime = overTime;
    }

    /** Answers the masked number ("securityphone") on the main thread. */
    public void getPhoneInfo(String appId, String appKey, TokenListener listener) {
        JSONObject result = result();
        if (phoneNumber != null) {
            put(result, "securityphone", mask(phoneNumber));
        }
        deliver(listener, result);
    }

    /** Answers a fresh login token on the main thread. */
    public void loginAuth(String appId, String appKey, TokenListener listener) {
        JSONObject result = result();
        if (phoneNumber != null) {
            put(result, "token", UUID.randomUUID().toString());
        }
        deliver(listener, result);
    }

    private static JSONObject result() {
        JSONObject result = new JSONObject();
        put(result, "resultCode", phoneNumber != null ? SUCCESS : NO_SIM);
        if (phoneNumber == null) {
            put(result, "desc", "no SIM card");
        }
        return result;
    }

    private static String mask(String number) {
        if (number.length() < 7) {
            return number;
        }
        return number.substring(0, 3) + "****" + number.substring(number.length() - 4);
    }

    private static void put(JSONObject object, String key, String value) {
        try {
            object.put(key, value);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void deliver(final TokenListener listener, final JSONObject result) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onGetTokenComplete(result);
            }
        });
    }
}
