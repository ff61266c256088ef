package com.xm.busniess.user.view.activity;

import static com.xm.busniess.nativeh5.jsapi.ApiBridgeTest.reply;
import static com.xm.busniess.nativeh5.jsapi.ApiBridgeTest.sentParams;
import static org.cocos2dx.javascript.AppActivityTest.idleUntil;
import static org.cocos2dx.javascript.AppActivityTest.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.CheckBox;
import android.widget.TextView;

import com.drarelin.dfj.R;
import com.house.ParamEncryptor;
import com.xm.TestServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    @Test
    public void feedbackPostsTheChosenTypesAndTextOrRefusesNothing() throws Exception {
        TestServer server = TestServer.start();
        try {
            server.route("/complain/index", reply("0", ""));
            logIn("acc-3", "lt-3");
            final FeedbackActivity page = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
            // The first click has no type checked and no text, so it only toasts and the page
            // stays open. The take below therefore sees the second click's request.
            page.findViewById(R.id.e0).performClick();
            assertEquals("反馈内容不能为空哦~", ShadowToast.getTextOfLatestToast());
            assertFalse(page.isFinishing());

            ((CheckBox) page.findViewById(R.id.dt)).setChecked(true);
            ((CheckBox) page.findViewById(R.id.dw)).setChecked(true);
            ((TextView) page.findViewById(R.id.dz)).setText("  卡顿  ");
            page.findViewById(R.id.e0).performClick();
            // The params go out encrypted; decrypted, they are JSON with the checked types joined
            // by commas in view order.
            JSONObject sent = new JSONObject(ParamEncryptor.decrypt(sentParams(server.take("/complain/index"))));
            assertEquals("2,5", sent.getString("type"));
            assertEquals("卡顿", sent.getString("reason"));
            assertEquals("lt-3", sent.getString("lt"));
            // The page finishes only after the reply arrives, so wait for that before reading the
            // thanks toast.
            idleUntil(page::isFinishing);
            assertEquals("感谢您的反馈~", ShadowToast.getTextOfLatestToast());
        } finally {
            server.stop();
        }
    }
}
