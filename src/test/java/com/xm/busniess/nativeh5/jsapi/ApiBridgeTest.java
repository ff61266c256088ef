package com.xm.busniess.nativeh5.jsapi;

import static org.cocos2dx.javascript.AppActivityTest.awaitScript;
import static org.cocos2dx.javascript.AppActivityTest.gameScripts;
import static org.cocos2dx.javascript.AppActivityTest.idleUntil;
import static org.cocos2dx.javascript.AppActivityTest.logIn;
import static org.cocos2dx.javascript.AppActivityTest.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.util.Base64;
import android.widget.TextView;

import com.house.ParamEncryptor;
import com.xm.TestServer;
import com.xm.busniess.polling.PollingLifecycle;
import com.xm.busniess.polling.cache.KeyValueCache;

import org.cocos2dx.javascript.AppActivity;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class ApiBridgeTest {

    private TestServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        logIn("acc-9", "lt-9");
        Robolectric.buildActivity(AppActivity.class).setup();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    /**
     * Builds a commonRequest bridge message whose data carries the '__lt__' placeholder, which
     * must reach the server as the login token ("lt-9" after logIn). The extra text is appended
     * inside params, so it must start with a comma.
     */
    private static void request(String cb, String url, String extra) {
        post("{'method':'commonRequest','callback':'" + cb + "','params':{'url':'" + url
                + "','data':\"{'token':'__lt__','level':'3'}\"" + extra + "}}");
    }

    /** The "params" field of a form the app sent (still encoded). */
    public static String sentParams(RecordedRequest request) throws Exception {
        String body = request.getBody().readUtf8();
        // Takes everything after the first "params=" (7 characters), so this only works while
        // params is the last field of the form.
        return URLDecoder.decode(body.substring(body.indexOf("params=") + 7), "UTF-8");
    }

    /** An "e_p" reply {code, data}. */
    public static String reply(String code, String data) {
        Map<String, String> map = new HashMap<>();
        map.put("code", code);
        map.put("data", data);
        // Encrypted with the same ParamEncryptor the app uses to read replies, so needDecrypt
        // requests can decode it.
        return ParamEncryptor.encrypt(map);
    }

    @Test
    public void gameRequestsReachOnlyAllowedHostsWithPlaceholdersFilled() throws Exception {
        server.route("/game/api", reply("0", "ok"));
        request("a", "https://service-one.example/game/api", ",'needDecrypt':true");
        RecordedRequest sent = server.take("/game/api");
        // The allowed host is checked through the Host header the request carried.
        assertTrue(sent.getHeaders().toString().contains("service-one.example"));
        JSONObject params = new JSONObject(ParamEncryptor.decrypt(sentParams(sent)));
        assertEquals("lt-9", params.getString("token"));
        assertEquals("3", params.getString("level"));
        String answer = awaitScript("javascript:a(");
        assertTrue(answer, answer.contains("\"data\":{\"code\":\"0\",\"data\":\"ok\"}"));

        // This host ends with an allowed host name but is a different host. It must still be
        // refused with code -1, so the host check cannot be a plain suffix match.
        request("b", "https://notservice-one.example/game/api", "");
        assertEquals("javascript:b({\"code\":-1,\"msg\":\"接口host不在白名单内\"})", awaitScript("javascript:b("));

        // Hosts can also be allowed through the polling config. The wait below lets the cached
        // list be written before the request, so the two do not race.
        server.route("/app-control/polling.config", "{\"protocol_validates_domain\":[\"service.example\"]}");
        PollingLifecycle.startPolling();
        idleUntil(() -> !KeyValueCache.getInstance().getString("protocol_validates_domain", "").isEmpty());
        request("c", "https://service.example/game/api", ",'needDecrypt':true");
        // The leading space keeps a longer host that merely ends in "service.example" from passing
        // the check.
        assertTrue(server.take("/game/api").getHeaders().toString().contains(" service.example"));
        assertNotNull(awaitScript("javascript:c({\"code\":0"));
    }

    @Test
    public void javaPayloadsDecodeAndLoginInvalidShowsTheDialog() throws Exception {
        // Java-type payloads travel as plain Base64 (NO_WRAP) rather than through ParamEncryptor.
        // A reply code of "-1001" must raise the login-invalid dialog.
        server.route("/java/api", Base64.encodeToString("{\"code\":\"-1001\"}".getBytes("UTF-8"), Base64.NO_WRAP));
        request("j", "https://service-two.example/java/api", ",'needDecrypt':true,'decryptType':'encrypt_type_java'");
        String sent = new String(Base64.decode(sentParams(server.take("/java/api")), Base64.DEFAULT), "UTF-8");
        assertEquals("lt-9", new JSONObject(sent).getString("token"));
        idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        TextView title = ShadowDialog.getLatestDialog().findViewById(com.xm.business.R.id.text_title);
        assertEquals(RuntimeEnvironment.getApplication().getString(com.xm.business.R.string.login_info_invalid),
                title.getText().toString());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // When the login-invalid dialog shows, the game's callback is never called.
        assertFalse(gameScripts().toString().contains("javascript:j("));
    }
}
