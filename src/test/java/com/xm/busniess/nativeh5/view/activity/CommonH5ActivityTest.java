package com.xm.busniess.nativeh5.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import com.drarelin.dfj.R;
import com.xm.common.util.H5Launcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class CommonH5ActivityTest {

    /**
     * Goes through H5Launcher so the page gets exactly the Intent the app would start it with.
     */
    private static CommonH5Activity open(String url) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        H5Launcher.openH5(host, url);
        Intent intent = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(CommonH5Activity.class, intent).setup().get();
    }

    @Test
    public void pageOpensWithFlagsRetriesOfflineAndGoesBackThroughHistory() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The real network info is kept so it can be restored; a null active network counts as
        // offline.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        // isfullscreen=1 must hide the title bar.
        CommonH5Activity page = open("https://game.example/page?isfullscreen=1");
        ShadowWebView web = shadowOf(page.webView);
        assertEquals(View.GONE, page.titleBar.getVisibility());
        assertEquals(View.VISIBLE, page.loadingView.findViewById(R.id.he).getVisibility());
        // While offline nothing is loaded and R.id.he is shown instead.
        assertNull(web.getLastLoadedUrl());

        shadowOf(cm).setActiveNetworkInfo(online);
        // Once online, a tap on R.id.he must load the original URL, query included, and show
        // R.id.hd.
        page.loadingView.findViewById(R.id.he).performClick();
        assertEquals("https://game.example/page?isfullscreen=1", web.getLastLoadedUrl());
        assertEquals(View.VISIBLE, page.loadingView.findViewById(R.id.hd).getVisibility());

        // Back walks the WebView history while it can go back, and finishes the page only when it
        // cannot.
        web.setCanGoBack(true);
        page.onBackPressed();
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(page.isFinishing());
        web.setCanGoBack(false);
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }

    /** A page that fails to load keeps its error view after the load ends, and a tap loads it again. */
    @Test
    public void failedLoadKeepsTheErrorViewAndRetriesOnATap() {
        CommonH5Activity page = open("https://game.example/page");
        ShadowWebView web = shadowOf(page.webView);
        // -2 is WebViewClient.ERROR_HOST_LOOKUP. The error arrives before progress reaches 100,
        // and the end of the load must not clear it.
        web.getWebViewClient().onReceivedError(page.webView, -2, "net::ERR_NAME_NOT_RESOLVED", "https://game.example/page");
        web.getWebChromeClient().onProgressChanged(page.webView, 100);
        // Runs anything posted up to a second later, so a delayed hide of the loading view would
        // be caught.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, page.loadingView.getVisibility());
        assertEquals(View.VISIBLE, page.loadingView.findViewById(R.id.he).getVisibility());

        page.loadingView.findViewById(R.id.he).performClick();
        assertEquals("https://game.example/page", web.getLastLoadedUrl());
        assertEquals(View.VISIBLE, page.loadingView.findViewById(R.id.hd).getVisibility());
    }

    @Test
    public void pageBridgeCallReachesJsApiAndIsAnswered() throws Exception {
        CommonH5Activity page = open("https://game.example/page");
        shadowOf(Looper.getMainLooper()).idle();
        // After the first idle, the page has been told viewDidAppear().
        assertEquals("viewDidAppear()", shadowOf(page.webView).getLastEvaluatedJavascript());
        Object bridge = shadowOf(page.webView).getJavascriptInterface("JSToNative");
        Method post = bridge.getClass().getMethod("postMessage", String.class);
        post.invoke(bridge, "{'method':'setCache','params':{'key':'k','value':'v'}}");
        // getCache answers at once with only an acknowledgement. The value comes later through the
        // named callback on the main looper, which is why the next line idles.
        Object reply = post.invoke(bridge, "{'method':'getCache','callback':'onCache','params':{'key':'k'}}");
        assertEquals("{\"code\":0,\"msg\":\"success\"}", reply);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("onCache({\"code\":0,\"data\":{\"key\":\"k\",\"value\":\"v\"}})",
                shadowOf(page.webView).getLastEvaluatedJavascript());
        // An unknown method is answered synchronously with code -1.
        assertEquals("{\"code\":-1,\"msg\":\"method undefined\"}", post.invoke(bridge, "{'method':'nope'}"));

        // Without isfullscreen the title bar stays visible.
        assertEquals(View.VISIBLE, page.titleBar.getVisibility());
        ((ViewGroup) page.titleBar).getChildAt(0).performClick(); // its back button, with no history
        assertTrue(page.isFinishing());
    }

    @Test
    public void fileChooserAsksForPermissionsAndAnswersThePage() {
        CommonH5Activity page = open("https://game.example/page");
        // The holder lets the anonymous callback pass its value out. It is overwritten on each
        // answer, so each check below reads the latest one.
        final AtomicReference<Uri[]> answer = new AtomicReference<Uri[]>();
        ValueCallback<Uri[]> callback = new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                // A null answer is turned into an empty array, so a cancelled chooser and a
                // refused permission are checked the same way.
                answer.set(value == null ? new Uri[0] : value);
            }
        };
        WebChromeClient chrome = shadowOf(page.webView).getWebChromeClient();
        chrome.onShowFileChooser(page.webView, callback, null);
        ShadowActivity.PermissionsRequest request = shadowOf(page).getLastRequestedPermission();
        // Camera and storage write are requested together, in this order.
        assertEquals(Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                Arrays.asList(request.requestedPermissions));
        // One denied permission is enough for the page to be answered with nothing, and no chooser
        // opens.
        page.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        assertEquals(0, answer.get().length);

        // Once both permissions are granted, the chooser opens without a request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        chrome.onShowFileChooser(page.webView, callback, null);
        Intent chooser = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri picked = Uri.parse("content://media/external/images/1");
        // The picked content URI must come back as the page's only answer.
        shadowOf(page).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(picked, answer.get()[0]);

        // a cancelled chooser answers null, no camera file
        chrome.onShowFileChooser(page.webView, callback, null);
        chooser = shadowOf(page).getNextStartedActivityForResult().intent;
        shadowOf(page).receiveResult(chooser, Activity.RESULT_CANCELED, null);
        assertEquals(0, answer.get().length);
    }
}
