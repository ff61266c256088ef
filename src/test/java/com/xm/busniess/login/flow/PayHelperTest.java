package com.xm.busniess.login.flow;

import static com.xm.xmuser.UserServer.idleUntil;
import static com.xm.xmuser.UserServer.params;
import static com.xm.xmuser.UserServer.reply;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PayHelperTest {

    /**
     * weChatPays checks only prepayid, pp1, in the request WeChat receives.
     */
    private static final String PAY_CONTENT = "{\"appid\":\"wx0\",\"partnerid\":\"p1\",\"prepayid\":\"pp1\","
            + "\"noncestr\":\"n1\",\"timestamp\":\"1\",\"package\":\"Sign=WXPay\",\"sign\":\"s1\"}";

    /**
     * A WeChat payment completes once WeChat and the order check agree; a cancel and Alipay's cancel,
     * paid from a later screen after the first is gone, fail with the toast.
     */
    @Test
    public void weChatPaymentCompletesAfterOrderCheck() throws Exception {
        TestServer server = TestServer.start();
        try {
            ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
            Activity activity = first.get();
            WeChat.install(activity);
            UserServer.signIn(1, "lt1");
            // payContent is a JSON string inside the data, so it goes through JSONObject to escape
            // its quotes.
            server.route("/shop/order/pay", reply("0", "", new JSONObject().put("payContent", PAY_CONTENT).toString()));
            server.route("/shop/order/check", reply("0", "", "{\"status\":\"1\"}"));

            Outcome paid = new Outcome();
            PayHelper.getInstance().pay(activity, "7", "o1", "WXPAY", paid);
            JSONObject order = params(server.take("/shop/order/pay"));
            assertEquals("lt1/o1/WXPAY", order.getString("lt") + "/" + order.getString("order_id") + "/" + order.getString("payment"));
            // Success from WeChat is not enough: the flow completes only after /shop/order/check
            // answers status 1.
            weChatPays(activity, 0);
            // The completion data carries the product id given to pay, not the order id.
            assertEquals("complete:{\"id\":\"7\"}", paid.await());
            assertEquals("o1", params(server.take("/shop/order/check")).getString("order_id"));

            Outcome cancelled = new Outcome();
            PayHelper.getInstance().pay(activity, "8", "o2", "WXPAY", cancelled);
            // -2 is WeChat's user cancel, which fails the flow and toasts the cancel text.
            weChatPays(activity, -2);
            assertEquals("faile", cancelled.await());
            assertEquals("取消支付", ShadowToast.getTextOfLatestToast());

            // Cleared so the Alipay check below cannot pass on the WeChat cancel's toast.
            ShadowToast.reset();
            // Once the first screen is destroyed, the next pay must show a new loading dialog on
            // the new screen.
            Dialog firstLoading = ShadowDialog.getLatestDialog();
            first.pause().stop().destroy();
            Outcome alipay = new Outcome();
            PayHelper.getInstance().pay(Robolectric.buildActivity(Activity.class).setup().get(), "9", "o3", "ALIPAY", alipay);
            assertNotSame(firstLoading, ShadowDialog.getLatestDialog());
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            // Alipay's answer here is a cancel, so the flow fails with the same toast.
            assertEquals("faile", alipay.await());
            // The toast can come after the handler has heard the failure, so it is waited for.
            assertTrue(idleUntil(() -> "取消支付".equals(ShadowToast.getTextOfLatestToast())));
        } finally {
            server.stop();
        }
    }

    /** An order lost on the network, refused or answered without payContent, an unknown type and an unreadable check each fail. */
    @Test
    public void ordersThatCannotBePaidFail() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WeChat.install(activity);
        Outcome lost = new Outcome(); // no server answers yet
        PayHelper.getInstance().pay(activity, "7", "o8", "WXPAY", lost);
        // With no server the order request fails on the network, and the handler hears faile.
        assertEquals("faile", lost.await());
        TestServer server = TestServer.start();
        try {
            // Paired with types by index: a refusal, unparseable JSON, an empty payContent, and a
            // CARD type the helper does not take.
            String[] orders = {reply("1", "no", null), "not json", reply("0", "", "{\"payContent\":\"\"}"),
                    reply("0", "", "{\"payContent\":\"c\"}")};
            String[] types = {"WXPAY", "WXPAY", "ALIPAY", "CARD"};
            for (int i = 0; i < orders.length; i++) {
                server.route("/shop/order/pay", orders[i]);
                Outcome outcome = new Outcome();
                PayHelper.getInstance().pay(activity, "7", "o" + i, types[i], outcome);
                assertEquals(types[i], "faile", outcome.await());
            }
            server.route("/shop/order/pay", reply("0", "", new JSONObject().put("payContent", PAY_CONTENT).toString()));
            // WeChat reports success, yet an unreadable check still fails the payment.
            server.route("/shop/order/check", "not json");
            Outcome unchecked = new Outcome();
            PayHelper.getInstance().pay(activity, "7", "o9", "WXPAY", unchecked);
            weChatPays(activity, 0);
            assertEquals("faile", unchecked.await());
        } finally {
            server.stop();
        }
    }

    /** WeChat gets the PayReq and answers with {@code errCode} through WXPayEntryActivity. */
    private static void weChatPays(Activity activity, int errCode) throws InterruptedException {
        Intent[] request = new Intent[1];
        // The PayReq goes out as an activity start only after the order answer arrives, so the
        // looper runs until it appears.
        assertTrue(idleUntil(() -> (request[0] = shadowOf(activity).getNextStartedActivity()) != null));
        assertEquals("pp1", request[0].getStringExtra("_wxapi_payreq_prepayid"));
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        WeChat.answer(activity, resp, WXPayEntryActivity.class);
    }
}
