package com.xm.xmuser;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.house.ParamEncryptor;
import com.xm.xmuser.bean.AccountInfo;
import com.xm.xmuser.manager.UserSession;

import org.json.JSONObject;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.RecordedRequest;

/** The login and pay servers' replies for the user area's tests, and what the app sent them. */
public class UserServer {

    /** {"code":code,"msg":msg,"data":data} encoded as the app's "e_p" replies are. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static String reply(String code, String msg, String data) throws Exception {
        Map map = new HashMap();
        map.put("code", code);
        map.put("msg", msg);
        // With null data, the reply has no "data" key at all, not an empty object.
        if (data != null) {
            map.put("data", new JSONObject(data));
        }
        return ParamEncryptor.encrypt(map);
    }

    /** The parameters of an "e_p" request: its one "params" field, in the query or the form body. */
    public static JSONObject params(RecordedRequest request) throws Exception {
        String params = request.getRequestUrl().queryParameter("params");
        // A request with no "params" in the query carries it in the form body. The value after the
        // first '=' is used; with no '=' at all, indexOf gives -1 and the whole body is used.
        if (params == null) {
            String body = request.getBody().readUtf8();
            params = URLDecoder.decode(body.substring(body.indexOf('=') + 1), "UTF-8");
        }
        return new JSONObject(ParamEncryptor.decrypt(params));
    }

    /** Makes an online account of {@code userType} with {@code loginToken} the current one. */
    public static void signIn(int userType, String loginToken) {
        AccountInfo account = new AccountInfo(new HashMap<>(), userType);
        account.setLoginToken(loginToken);
        account.setOnLine(true);
        UserSession.getInstance().saveAccountInfo(account, 1);
    }

    /** Runs the main looper until the condition holds or 10 s pass; answers the condition. */
    public static boolean idleUntil(BooleanSupplier condition) throws InterruptedException {
        // 200 rounds with a 50 ms sleep make about 10 s. The condition is checked after each idle,
        // so posted work runs first.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }
}
