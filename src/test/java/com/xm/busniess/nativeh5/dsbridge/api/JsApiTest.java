package com.xm.busniess.nativeh5.dsbridge.api;

import static org.cocos2dx.javascript.AppActivityTest.awaitScript;
import static org.cocos2dx.javascript.AppActivityTest.idleUntil;
import static org.cocos2dx.javascript.AppActivityTest.logIn;
import static org.cocos2dx.javascript.AppActivityTest.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import com.drarelin.dfj.R;
import com.xm.ApiUrls;
import com.xm.TestServer;
import com.xm.busniess.share.ShareInfo;
import com.xm.busniess.share.wechat.WeChatShareHelper;
import com.xm.busniess.polling.PollingLifecycle;
import com.xm.busniess.polling.QueuePollingTask;
import com.xm.busniess.user.view.activity.FeedbackActivity;
import com.xm.sdk.storage.ActLogStore;
import com.xm.xmuser.UserServer;
import com.xm.xmuser.XMUserSdk;

import org.cocos2dx.javascript.AppActivity;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

/** The game's calls into JsApi, as its script makes them (JSON in single quotes, which the bridge's parser takes too). */
@RunWith(RobolectricTestRunner.class)
public class JsApiTest {

    private AppActivity game;
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        game = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    /** The data of the game callback that starts with {@code prefix}. */
    private static JSONObject data(String prefix) throws Exception {
        String script = awaitScript(prefix);
        // Callbacks look like javascript:name(json); the JSON between the first '(' and the final
        // ')' is parsed.
        return new JSONObject(script.substring(script.indexOf('(') + 1, script.length() - 1)).getJSONObject("data");
    }

    @Test
    public void deviceUtilities() throws Exception {
        post("{'method':'toastAsync','params':{'msg':'hello'}}");
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
        post("{'method':'copy','params':{'content':'code-42','tip':'copied'}}");
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("code-42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("copied", ShadowToast.getTextOfLatestToast());
        post("{'method':'shakeMobile'}");
        // shakeMobile vibrates for 100 ms.
        assertEquals(100, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        post("{'method':'hideSystemUi'}");
        assertTrue((game.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0);
        post("{'method':'goPushViewAsync'}");
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(game).getNextStartedActivity().getAction());

        post("{'method':'setCache','params':{'key':'level','value':'7'}}");
        post("{'method':'getCache','callback':'c1','params':{'key':'level'}}");
        assertEquals("7", data("javascript:c1(").getString("value"));
        post("{'method':'removeCache','params':{'key':'level'}}");
        post("{'method':'getCache','callback':'c2','params':{'key':'level'}}");
        // A removed key reads back as an empty string, not a missing value.
        assertEquals("", data("javascript:c2(").getString("value"));
        post("{'method':'getCommonParams','callback':'c3'}");
        JSONObject common = data("javascript:c3(");
        assertEquals("0", common.getString("auditing"));
        assertTrue(common.has("os") && common.has("appversion") && common.has("notchHeight"));

        post("{'method':'goBackAsync'}");
        // goBackAsync finishes the game screen, so it comes last.
        assertTrue(game.isFinishing());
    }

    @Test
    public void accountLogsPollingAndPageUtilities() throws Exception {
        // logIn stores account acc-1 with token lt-1 for getUserInfo to return.
        logIn("acc-1", "lt-1");
        post("{'method':'getUserInfo','callback':'u'}");
        JSONObject user = data("javascript:u(");
        assertEquals("lt-1", user.getString("login_token"));
        assertEquals("acc-1", user.getString("accid"));
        assertEquals(1, user.getJSONArray("info").length());
        post("{'method':'logout'}");
        assertFalse(XMUserSdk.getInstance().isLoggedIn());

        post("{'method':'uploadActivityLog','params':{'actentryid':'e1','entrytype':'1','actid':'a1'}}");
        ActLogStore store = ActLogStore.getInstance(app);
        // The log is stored off the main thread; a count of exactly 1 shows it was stored once.
        idleUntil(() -> store.count() > 0);
        assertEquals(1, store.count());

        TestServer server = TestServer.start();
        try {
            // The polling answer must be cached while the server is up, so polling runs and is
            // awaited before getPollingConfig.
            server.route("/app-control/polling.config", "{\"polling_interval\":600}");
            PollingLifecycle.startPolling();
            idleUntil(() -> !QueuePollingTask.getInstance().getResponseData().isEmpty());
        } finally {
            server.stop();
        }
        post("{'method':'getPollingConfig','callback':'p'}");
        assertEquals(600, data("javascript:p(").getInt("polling_interval"));

        post("{'method':'openProtocol','params':{'protocol':'privacy'}}");
        assertEquals(ApiUrls.POLICY_URL, shadowOf(game).getNextStartedActivity().getStringExtra("url"));
        post("{'method':'openProtocol','params':{'protocol':'feedback'}}");
        assertEquals(FeedbackActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        post("{'method':'openProtocol','params':{'protocol':'appSystemSettings'}}");
        Intent settings = shadowOf(game).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // appSystemSettings opens this app's own details page, addressed by a package URI.
        assertEquals("package:" + app.getPackageName(), settings.getDataString());

        post("{'method':'openQQGroup','params':{'android_key':'k1'}}");
        // Without QQ, openQQGroup toasts the dj text instead of opening the group.
        assertEquals(app.getString(R.string.dj), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void picturesAreSavedReadAsBase64AndSharedOnlyToInstalledApps() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A real 4 × 4 PNG, so the saved and re-read image has content.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        String content = "data:image/png;base64," + Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP);
        // The picture goes as a data URL; the base64 after the comma is the image.
        post("{'method':'savePictureAsync','callback':'s','params':{'content':'" + content + "'}}");
        // the game screen asks for storage; the user's answer comes back to the game
        String[] asked = shadowOf(game).getLastRequestedPermission().requestedPermissions;
        shadowOf(app).grantPermissions(asked);
        // The save goes on only after this answer, which comes back under request code 1001.
        game.onRequestPermissionsResult(1001, asked, new int[asked.length]); // all PERMISSION_GRANTED
        File saved = new File(data("javascript:s(").getString("imgLocalPath"));
        assertTrue(saved.length() > 0 && saved.getName().endsWith("h5.png"));
        // Saved under DCIM/Camera with a name ending h5.png, then announced to the media scanner.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera"), saved.getParentFile());
        Intent scan = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals("android.intent.action.MEDIA_SCANNER_SCAN_FILE", scan.getAction());
        assertEquals(Uri.fromFile(saved), scan.getData());

        TestServer server = TestServer.start();
        try {
            server.route("/saved.png", new MockResponse().setBody(new Buffer().write(Files.readAllBytes(saved.toPath()))));
            post("{'method':'getBase64Img','callback':'b','params':{'url':'https://assets.example/saved.png'}}");
            JSONObject img = data("javascript:b(");
            // The fetched image is reported as jpeg though a PNG was served.
            assertEquals("jpeg", img.getString("format"));
            assertTrue(Base64.decode(img.getString("base64Img"), Base64.DEFAULT).length > 0);
        } finally {
            server.stop();
        }

        // Platform 1 needs WeChat and platform 3 QQ; neither is installed, so each answers code -1
        // and toasts.
        post("{'method':'shareImage','callback':'w','params':{'platform':1,'imgUrl':'" + saved + "'}}");
        assertEquals("javascript:w({\"code\":-1})", awaitScript("javascript:w("));
        assertEquals(app.getString(R.string.dk), ShadowToast.getTextOfLatestToast());
        post("{'method':'shareImage','callback':'q','params':{'platform':3,'imgUrl':'" + saved + "'}}");
        assertEquals("javascript:q({\"code\":-1})", awaitScript("javascript:q("));
        assertEquals(app.getString(R.string.dj), ShadowToast.getTextOfLatestToast());
        ShareInfo text = new ShareInfo();
        text.setType(1);
        // A text share to the timeline starts WeChat's timeline screen even though WeChat is not
        // installed.
        new WeChatShareHelper().shareToTimeline(game, text);
        assertEquals("com.tencent.mm.ui.tools.ShareToTimeLineUI", shadowOf(game).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void appsReportInstallStatusAndDownloadThenHandOffTheInstall() throws Exception {
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.installed";
        shadowOf(app.getPackageManager()).installPackage(installed);
        post("{'method':'toGetAppInstallStatusAsync','callback':'i','params':{'package_list_and':['com.example.installed','com.example.game']}}");
        // Status comes back per package, in request order, under the key and.
        assertEquals("[{\"package_name\":\"com.example.installed\",\"status\":true},{\"package_name\":\"com.example.game\",\"status\":false}]",
                data("javascript:i(").getJSONArray("and").toString());
        // An installed package reports download status 5.
        assertTrue(post("{'method':'appDownloadStatusSync','params':{'package_list_and':['com.example.installed']}}").contains("\"status\":5"));

        String event = "javascript:downloadingApp({\"pkgName\":\"com.example.game\",\"status\":";
        TestServer server = TestServer.start();
        try {
            // 64 KiB is enough for progress to pass through downloading (2) before done (3).
            server.route("/game.apk", new MockResponse().setBody(new Buffer().write(new byte[64 * 1024])));
            post("{'method':'downloadAppAsync','params':{'url':'https://apps.example/game.apk','pkg':'com.example.game'}}");
            assertEquals(event + "1,\"progress\":0})", awaitScript(event + "1"));
            assertNotNull(awaitScript(event + "2"));
            assertEquals(event + "3,\"progress\":100})", awaitScript(event + "3"));

            // the user installs it: the system's broadcast turns it to installed
            PackageInfo downloaded = new PackageInfo();
            downloaded.packageName = "com.example.game";
            shadowOf(app.getPackageManager()).installPackage(downloaded);
            // The app learns of the install from the PACKAGE_ADDED broadcast, which then reports
            // status 5.
            app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game")));
            assertEquals(event + "5,\"progress\":100})", awaitScript(event + "5"));
            assertTrue(post("{'method':'appDownloadStatusSync','params':{'package_list_and':['com.example.game']}}").contains("\"status\":5"));
        } finally {
            server.stop();
        }
        post("{'method':'downloadAppAsync','params':{'url':'https://apps.example/game.apk','pkg':'com.example.game'}}");
        assertNotNull(awaitScript(event + "4")); // no server now: the download fails
        // A finished download hands its APK to the system installer with this intent.
        Intent install = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());

        // an APK of the package that is already there is installed without a download (the build's resource
        // package stands for one)
        File apk = new File(app.getExternalFilesDir("H5AppDownload/apk"), "com.drarelin.dfj.apk");
        Files.copy(new File("target/resources.ap_").toPath(), apk.toPath());
        // none.apk is never served; status 3 shows that the file already on disk was used.
        post("{'method':'downloadAppAsync','params':{'url':'https://apps.example/none.apk','pkg':'com.drarelin.dfj'}}");
        assertEquals("javascript:downloadingApp({\"pkgName\":\"com.drarelin.dfj\",\"status\":3,\"progress\":100})",
                awaitScript("javascript:downloadingApp({\"pkgName\":\"com.drarelin.dfj\""));
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, shadowOf(game).getNextStartedActivity().getAction());
    }

    /** A payment with no product id, WXPAY without WeChat and an order the server refuses each answer the game's failure. */
    @Test
    public void paymentsThatCannotStartAnswerAFailure() throws Exception {
        // An empty id fails before any request, with the order-failure toast.
        post("{'method':'payment','callback':'p1','params':{'id':'','order_id':'o1','pay_type':'ALIPAY'}}");
        assertEquals("javascript:p1({\"code\":-1})", awaitScript("javascript:p1("));
        assertEquals("下单失败，请稍后重试", ShadowToast.getTextOfLatestToast());
        // WXPAY without WeChat fails with the dk toast.
        post("{'method':'payment','callback':'p2','params':{'id':'7','order_id':'o1','pay_type':'WXPAY'}}");
        assertEquals("javascript:p2({\"code\":-1})", awaitScript("javascript:p2("));
        assertEquals(app.getString(R.string.dk), ShadowToast.getTextOfLatestToast());

        TestServer server = TestServer.start();
        try {
            // A refused order also answers code -1.
            server.route("/shop/order/pay", UserServer.reply("1", "refused", null));
            post("{'method':'payment','callback':'p3','params':{'id':'7','order_id':'o1','pay_type':'ALIPAY'}}");
            assertEquals("javascript:p3({\"code\":-1})", awaitScript("javascript:p3("));
        } finally {
            server.stop();
        }
    }

    @Test
    public void failureDialogCompletesOnItsButton() throws Exception {
        post("{'method':'showFailureDialog','callback':'f','params':{'msg':'闯关失败','buttonTitle':'再来一次'}}");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("闯关失败", ((TextView) dialog.findViewById(R.id.ge)).getText().toString());
        TextView button = dialog.findViewById(R.id.gf);
        assertEquals("再来一次", button.getText().toString());
        button.performClick();
        // The button answers code 0 and closes the dialog.
        assertEquals("javascript:f({\"code\":0})", awaitScript("javascript:f("));
        assertFalse(dialog.isShowing());
    }
}
