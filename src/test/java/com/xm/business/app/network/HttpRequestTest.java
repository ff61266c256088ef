package com.xm.business.app.network;

import static org.junit.Assert.*;

import android.util.Base64;

import com.beinasong.Cipher;
import com.house.ParamEncryptor;
import com.xm.ApiUrls;
import com.xm.TestServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.HttpUrl;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest {

    private TestServer server;
    private final AtomicBoolean done = new AtomicBoolean();
    private String reply;

    private final ResponseCallback callback = new ResponseCallback() {
        @Override
        public void onSuccess(String response) {
            reply = response;
            done.set(true);
        }

        @Override
        public void onFailure(String message) {
            reply = "failure";
            done.set(true);
        }
    };

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    private static Map<String, String> params() {
        // A new mutable map for each call; a singleton map alone would refuse changes.
        return new HashMap<>(Collections.singletonMap("lt", "token"));
    }

    /**
     * This blocks until either callback fires, then clears the flag so the next request can be
     * awaited. The reply is the success body or "failure".
     */
    private String await() throws InterruptedException {
        TestServer.idleUntil(done);
        done.set(false);
        return reply;
    }

    /** The request's only field, "params", decoded; it holds the caller's and the common params. */
    private static JSONObject sent(String query, boolean base64) throws Exception {
        // The whole query or body must be the single params field; any other field fails here.
        assertTrue(query, query.matches("params=[^&]*"));
        String params = HttpUrl.parse("http://x/?" + query).queryParameter("params");
        // Base64 requests are sealed with Cipher, the others with ParamEncryptor.
        JSONObject json = new JSONObject(base64 ? Cipher.decryptString(params) : ParamEncryptor.decrypt(params));
        assertEquals("token", json.getString("lt"));
        assertTrue(json.has("qid") && json.has("appversion"));
        return json;
    }

    @Test
    public void getAndPostEncryptAllParamsAsOneFieldAndDecryptTheReply() throws Exception {
        // This route serves both the pay and check paths. Its reply is encrypted, and the callback
        // must receive the decrypted JSON.
        server.route("/shop/order/", ParamEncryptor.encrypt(Collections.singletonMap("code", "0")));

        HttpRequest.get(ApiUrls.PAY_ORDER_URL, params(), callback);
        assertEquals("{\"code\":\"0\"}", await());
        // GET carries the field in the URL query, POST in the body.
        sent(server.take("/shop/order/pay").getRequestUrl().encodedQuery(), false);

        HttpRequest.post(ApiUrls.CHECK_ORDER_URL, params(), callback);
        assertEquals("{\"code\":\"0\"}", await());
        sent(server.take("/shop/order/check").getBody().readUtf8(), false);
    }

    @Test
    public void base64AndPlainRequests() throws Exception {
        server.route("/complain/", "{\"code\":0}");
        HttpRequest.postBase64(ApiUrls.COMPLAIN_URL, params(), callback);
        assertEquals("{\"code\":0}", await());
        sent(server.take("/complain/").getBody().readUtf8(), true);

        // An "e_j_base64" reply is decoded when asked for.
        server.route("/send_sms/", Base64.encodeToString("{\"code\":1}".getBytes(), 0));
        // The reply is the JSON in Base64, decoded because "e_j_base64" was asked for. The body
        // carries lt=token in plain form.
        HttpRequest.requestWith(ApiUrls.SEND_SMS_URL, params(), "post", "", "e_j_base64", callback);
        assertEquals("{\"code\":1}", await());
        assertTrue(server.take("/send_sms/").getBody().readUtf8().contains("lt=token"));

        // Without common params the caller's params go as they are.
        server.route("/sns/", "{\"openid\":\"o\"}");
        // With false, no common params are added, so the query holds exactly the caller's params.
        HttpRequest.getWithCommonParams("https://service.example/sns/oauth2", params(), false, callback);
        assertEquals("{\"openid\":\"o\"}", await());
        assertEquals("lt=token", server.take("/sns/").getRequestUrl().encodedQuery());
    }
}
