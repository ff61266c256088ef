/*
 * Receives WeChat Pay callback intents through an IWXAPI created in onCreate with an app id read
 * from a string resource. It forwards a pay response's errCode to PayHelper on the main thread,
 * then finishes. onNewIntent reuses the same wxApi, so it depends on onCreate having set it.
 */
package com.drarelin.dfj.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.drarelin.dfj.R;
import com.xm.business.util.ThreadUtils;
import com.xm.business.util.ResourceUtil;
import com.xm.busniess.login.flow.PayHelper;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI wxApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        wxApi = WXAPIFactory.createWXAPI(this, ResourceUtil.getString(R.string.f8));
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    /**
     * Incoming requests are ignored, and unlike onResp this does not finish the activity.
     */
    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        try {
            // Responses of other types are not forwarded. If reading the response throws, -1 is
            // reported instead, and finish runs in both cases.
            if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
                notifyPayResult(resp.errCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
            notifyPayResult(-1);
        }
        finish();
    }

    private void notifyPayResult(final int payResult) {
        ThreadUtils.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                PayHelper.getInstance().onPayResult(payResult);
            }
        });
    }
}
