package com.xm.busniess.login.flow;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;

import com.drarelin.dfj.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.robolectric.Robolectric;

import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The WeChat app for the login and pay tests: installed, and answering through the SDK's messages. */
class WeChat {

    /** Installs WeChat (the SDK accepts it only with WeChat's signing certificate, which its classes hold). */
    static void install(Activity activity) throws Exception {
        // ISO-8859-1 maps each byte to one char, so the hex text in the class file is matched
        // unchanged.
        String sdk = new String(WXEntryActivity.class.getResourceAsStream(
                "/com/tencent/mm/opensdk/openapi/WXApiImplComm.class").readAllBytes(), StandardCharsets.ISO_8859_1);
        // The first hex run of over 100 digits starting 3082 is taken; if none is found, group()
        // throws.
        Matcher certificate = Pattern.compile("3082[0-9a-f]{100,}").matcher(sdk);
        certificate.find();
        PackageInfo weChat = new PackageInfo();
        // The SDK looks for WeChat under this package name.
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[] {new Signature(certificate.group())};
        // WeChat names the activity that takes payments in its manifest
        weChat.applicationInfo = new ApplicationInfo();
        weChat.applicationInfo.metaData = new Bundle();
        weChat.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.PayEntry");
        shadowOf(activity.getPackageManager()).installPackage(weChat);
    }

    /** WeChat's answer, sent as WeChat sends it, to the app's entry activity {@code entry}. */
    static void answer(Activity activity, BaseResp resp, Class<? extends Activity> entry) {
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        MMessageActV2.Args args = new MMessageActV2.Args();
        // Addressed to this app's entry activity, as WeChat's own response is.
        args.targetPkgName = activity.getPackageName();
        args.targetClassName = entry.getName();
        args.bundle = bundle;
        args.content = "weixin://sendresp";
        // send takes the sender from getPackageName, so this context reports WeChat's package.
        MMessageActV2.send(new ContextWrapper(activity) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        }, args);
        // The started intent is only recorded, so it is taken back and the entry is built from it
        // by hand.
        Intent answer = shadowOf(activity).getNextStartedActivity();
        // The SDK's handler checks this token extra before it takes the answer.
        answer.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        Robolectric.buildActivity(entry, answer).create();
    }
}
