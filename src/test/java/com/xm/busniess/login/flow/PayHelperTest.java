package com.xm.busniess.login.flow;

import static com.xm.xmuser.UserServer.idleUntil;
import static com.xm.xmuser.UserServer.params;
import static com.xm.xmuser.UserServer.reply;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.drarelin.dfj.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.xm.TestServer;
import com.xm.xmuser.UserServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PayHelperTest {

    /** Job 9: a WeChat payment completes once WeChat and the order check agree; a cancel and Alipay (absent) fail. */
    @Test
    public void weChatPaymentCompletesAfterOrderCheck() throws Exception {
        TestServer server = TestServer.start();
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            WeChat.install(activity);
            UserServer.signIn(1, "lt1");
            String payContent = new JSONObject().put("appid", "wx0").put("partnerid", "p1").put("prepayid", "pp1")
                    .put("noncestr", "n1").put("timestamp", "1").put("package", "Sign=WXPay").put("sign", "s1").toString();
            server.route("/shop/order/pay", reply("0", "", new JSONObject().put("payContent", payContent).toString()));
            server.route("/shop/order/check", reply("0", "", "{\"status\":\"1\"}"));

            Outcome paid = new Outcome();
            PayHelper.getInstance().pay(activity, "7", "o1", "WXPAY", paid);
            JSONObject order = params(server.take("/shop/order/pay"));
            assertEquals("lt1/o1/WXPAY", order.getString("lt") + "/" + order.getString("order_id") + "/" + order.getString("payment"));
            weChatPays(activity, 0);
            assertEquals("complete:{\"id\":\"7\"}", paid.await());
            assertEquals("o1", params(server.take("/shop/order/check")).getString("order_id"));

            Outcome cancelled = new Outcome();
            PayHelper.getInstance().pay(activity, "8", "o2", "WXPAY", cancelled);
            weChatPays(activity, -2);
            assertEquals("faile", cancelled.await());
            assertEquals("取消支付", ShadowToast.getTextOfLatestToast());

            Outcome alipay = new Outcome();
            PayHelper.getInstance().pay(activity, "9", "o3", "ALIPAY", alipay);
            assertEquals("faile", alipay.await());
        } finally {
            server.stop();
        }
    }

    /** WeChat gets the PayReq and answers with {@code errCode} through WXPayEntryActivity. */
    private static void weChatPays(Activity activity, int errCode) throws InterruptedException {
        Intent[] request = new Intent[1];
        assertTrue(idleUntil(() -> (request[0] = shadowOf(activity).getNextStartedActivity()) != null));
        assertEquals("pp1", request[0].getStringExtra("_wxapi_payreq_prepayid"));
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        WeChat.answer(activity, resp, WXPayEntryActivity.class);
    }
}
