package com.sh.sdk.shareinstall.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.webkit.WebView;

import com.sh.sdk.shareinstall.ResourceIds;
import com.sh.sdk.shareinstall.callback.EventCallback;
import com.sh.sdk.shareinstall.util.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WebGlInfoViewTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void probeLoadsAssetAndStoresWhatThePageReports() throws Exception {
        final List<String> heard = new ArrayList<>();
        // Constructing the view alone loads the asset page; no other call is made before its URL
        // is read.
        WebGlInfoView view = new WebGlInfoView(app);
        view.setWebGListener(new EventCallback() {
            @Override
            public void onEventData(String gv, String gr) {
                heard.add(gv + "|" + gr);
            }
        });
        WebView webView = view.findViewById(ResourceIds.Id.web_view);
        String url = shadowOf(webView).getLastLoadedUrl();
        assertEquals("file:///android_asset/webgl_info.html", url);
        try (InputStream page = app.getAssets().open("webgl_info.html")) {
            // The page calls the bridge by the name "android", the name the interface is fetched
            // under below.
            assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("android.jsToApp("));
        }
        WebGlInfoView.JsBridge bridge = (WebGlInfoView.JsBridge) shadowOf(webView).getJavascriptInterface("android");

        // A JSON reply stores gv and gr under "webgl_gv" and "webgl_gr" and passes both to the
        // listener.
        bridge.jsToApp("{\"gv\":\"WebGL 1.0\",\"gr\":\"Mali-G76\"}");
        assertEquals("WebGL 1.0", SpUtil.getString(app, "webgl_gv", ""));
        assertEquals("Mali-G76", SpUtil.getString(app, "webgl_gr", ""));

        // an empty value keeps the stored one; a page that sends no JSON gives empty values
        bridge.jsToApp("{\"gv\":\"\",\"gr\":\"Adreno 640\"}");
        // "undefined" is not JSON: the listener gets two empty strings and nothing stored changes.
        bridge.jsToApp("undefined");
        assertEquals("WebGL 1.0", SpUtil.getString(app, "webgl_gv", ""));
        assertEquals("Adreno 640", SpUtil.getString(app, "webgl_gr", ""));
        // The listener hears each value as sent, empty ones included, even when storage keeps the
        // older value.
        assertEquals(List.of("WebGL 1.0|Mali-G76", "|Adreno 640", "|"), heard);
    }
}
