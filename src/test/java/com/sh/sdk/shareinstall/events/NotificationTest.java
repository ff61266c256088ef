package com.sh.sdk.shareinstall.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sh.sdk.shareinstall.ResourceIds;
import com.xm.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowNotificationManager;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.List;

import javax.imageio.ImageIO;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowNotificationManager notifications =
            shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

    /**
     * Returns the most recent post. It throws if nothing has been posted.
     */
    private Notification last() {
        List<Notification> all = notifications.getAllNotifications();
        return all.get(all.size() - 1);
    }

    @Test
    public void showNotificationTakesBrandIconAndOpensUrlOrPage() {
        NotificationPoster poster = NotificationPoster.getInstance(app);
        // The small icon follows the manufacturer, so the manufacturer is set before each post.
        ShadowBuild.setManufacturer("Xiaomi");
        // Manner "2" sets both the URL data and the explicit component.
        poster.showNotification("Title", "Sub", "2", "https://h5.example/a", "com.drarelin.dfj", "com.x.Page");
        Notification notification = last();
        assertEquals(ResourceIds.Drawable.xiaomi, notification.getSmallIcon().getResId());
        Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("https://h5.example/a"), intent.getData());
        assertEquals(new ComponentName("com.drarelin.dfj", "com.x.Page"), intent.getComponent());

        // manner 1 opens the url only
        ShadowBuild.setManufacturer("HONOR");
        poster.showNotification("Title", "Sub", "1", "https://h5.example/b", "com.drarelin.dfj", "com.x.Page");
        notification = last();
        assertEquals(ResourceIds.Drawable.huawei, notification.getSmallIcon().getResId());
        assertNull(shadowOf(notification.contentIntent).getSavedIntent().getComponent());
    }

    @Test
    public void imageNotificationClickReportsCancelsAndOpensUrl() throws Exception {
        TestServer server = TestServer.start();
        try {
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            // A 7 × 5 image, so a width of 7 proves the downloaded bitmap was used.
            ImageIO.write(new BufferedImage(7, 5, BufferedImage.TYPE_INT_RGB), "png", png);
            server.route("/img.png", new MockResponse().setBody(new Buffer().write(png.toByteArray())));
            NotificationPoster poster = NotificationPoster.getInstance(app);
            poster.showImageNotification("Title", "Sub", "https://statlog.example/img.png", "1",
                    "https://h5.example/p", "", "", "t1", "g1", "s1", "tt");
            // The image is fetched asynchronously, so the test waits for the post.
            awaitNotifications(1);
            // Inflates the RemoteViews to inspect what was posted.
            View view = last().contentView.apply(app, null);
            assertEquals("Title", ((TextView) view.findViewById(ResourceIds.Id.text_title)).getText().toString());
            assertEquals(7, ((BitmapDrawable) ((ImageView) view.findViewById(ResourceIds.Id.image)).getDrawable()).getBitmap().getWidth());

            // the click broadcast reaches the manifest's receiver
            view.findViewById(ResourceIds.Id.root_view).performClick();
            // Idling delivers the click broadcast to the receiver.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(0, notifications.size());
            Intent open = shadowOf(app).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, open.getAction());
            assertEquals(Uri.parse("https://h5.example/p"), open.getData());
            RecordedRequest notice = server.take("/log/noticeup");
            String body = notice.getBody().readUtf8();
            // pushtype, taskid and touchtype come from the "1", "s1" and "tt" arguments.
            assertTrue(body, body.contains("reporttype=1") && body.contains("pushtype=1")
                    && body.contains("taskid=s1") && body.contains("touchtype=tt"));

            // an image that can't be fetched still gives the notification, with the layout's image
            poster.showImageNotification("Other", "Sub", "https://statlog.example/none.png", "1",
                    "https://h5.example/p", "", "", "t1", "g1", "s1", "tt");
            // The count is 1 again because the click cancelled the first notification. none.png
            // has no route, so the fetch fails.
            awaitNotifications(1);
            view = last().contentView.apply(app, null);
            assertEquals("Other", ((TextView) view.findViewById(ResourceIds.Id.text_title)).getText().toString());
        } finally {
            server.stop();
        }
    }

    /**
     * Polls for about 10 s at most, then requires the exact count.
     */
    private void awaitNotifications(int count) throws InterruptedException {
        for (int i = 0; i < 200 && notifications.size() < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(count, notifications.size());
    }
}
