package com.xm.business.app.base;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.view.WindowManager;

import com.xm.business.R;
import com.xm.business.common.permission.PermissionCallback;
import com.xm.business.common.permission.PermissionManager;
import com.xm.busniess.user.view.activity.FeedbackActivity;
import com.xm.sdk.storage.PageOnlineLogStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    @Test
    public void screenHasTranslucentStatusAndTracksItsPageIdFromTheAsset() throws Exception {
        ActivityController<FeedbackActivity> controller = Robolectric.buildActivity(FeedbackActivity.class).setup();
        int flags = controller.get().getWindow().getAttributes().flags;
        assertTrue((flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0);

        // Pausing records the page. The record can arrive after pause returns, so the store is
        // polled every 50 ms for up to 10 seconds before the final assert.
        controller.pause();
        PageOnlineLogStore store = PageOnlineLogStore.getInstance(RuntimeEnvironment.getApplication());
        // Inside the stored contents' string form the page id has escaped quotes, so the literal
        // matches the text \"page\":\"feedback\".
        String page = "\\\"page\\\":\\\"feedback\\\"";
        long deadline = System.currentTimeMillis() + 10000;
        while (!store.queryContents(100).toString().contains(page) && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
        }
        assertTrue(store.queryContents(100).toString().contains(page));
    }

    @Test
    public void splitScreenIsRefusedAndTheProcessEndsUnlessALiveScreenRemains() {
        ActivityController<TestScreen> controller = Robolectric.buildActivity(TestScreen.class);
        // Multi-window mode must be set before create, because the refusal happens during create.
        shadowOf(controller.get()).setInMultiWindowMode(true);
        controller.create();

        assertEquals("该应用不支持分屏", ShadowToast.getTextOfLatestToast());
        assertTrue(controller.get().isFinishing());
        // The process is not killed at once. The kill runs only after the main looper has run for
        // a second.
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        controller.destroy();

        // The refused screen is gone by the re-check and a live one is on top: the process stays.
        ShadowProcess.clearKilledProcesses();
        // This screen stays live and the refused one is destroyed before the delayed check, so the
        // check finds a live screen and spares the process.
        Robolectric.buildActivity(TestScreen.class).setup();
        ActivityController<TestScreen> refused = Robolectric.buildActivity(TestScreen.class);
        shadowOf(refused.get()).setInMultiWindowMode(true);
        refused.create().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void permissionResultReachesTheCallbackOnce() {
        TestScreen screen = Robolectric.buildActivity(TestScreen.class).setup().get();
        final List<String> results = new ArrayList<>();
        PermissionCallback callback = new PermissionCallback() {
            @Override
            public void onGranted() {
                results.add("granted");
            }

            @Override
            public void onDenied() {
                results.add("denied");
            }
        };
        String[] camera = {Manifest.permission.CAMERA};

        PermissionManager.getInstance().requestPermissions(screen, camera, callback);
        // The manager asks with request code 1001, and results are routed back by that code.
        assertEquals(1001, shadowOf(screen).getLastRequestedPermission().requestCode);
        screen.onRequestPermissionsResult(1001, camera, new int[]{PackageManager.PERMISSION_GRANTED});
        // A second result with the same code is dropped, because the callback has already had its
        // answer.
        screen.onRequestPermissionsResult(1001, camera, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("[granted]", results.toString());

        PermissionManager.getInstance().requestPermissions(screen, camera, callback);
        screen.onRequestPermissionsResult(1001, camera, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("[granted, denied]", results.toString());

        // Already granted: answered at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The callback runs within the call, with no request to the system.
        PermissionManager.getInstance().requestPermissions(screen, camera, callback);
        assertEquals("[granted, denied, granted]", results.toString());
    }

    @Test
    public void doubleBackWithinTwoSecondsSendsTheAppToTheBackground() {
        TestScreen screen = Robolectric.buildActivity(TestScreen.class).setup().get();
        String exit = screen.getString(R.string.exit_app);

        // A first back press only shows the exit toast. A second press within two seconds moves
        // the task back and does not finish the screen.
        screen.handleBackPress();
        assertEquals(exit, ShadowToast.getTextOfLatestToast());
        assertFalse(shadowOf(screen).isTaskMovedToBack());
        screen.handleBackPress();
        assertTrue(shadowOf(screen).isTaskMovedToBack());
    }

    @Test
    public void swipePastAThirdClosesTheScreenAndScreensWithoutSwipeHaveNoPane() {
        TestScreen screen = Robolectric.buildActivity(TestScreen.class).setup().get();
        View page = screen.findViewById(R.id.text_title);
        // Swipe-back wraps the content in a CustomSlidingPaneLayout two levels above the content's
        // views.
        assertTrue(page.getParent().getParent() instanceof CustomSlidingPaneLayout);
        CustomSlidingPaneLayout pane = (CustomSlidingPaneLayout) page.getParent().getParent();

        // An offset of 0.3 is under a third and leaves the screen open; 0.4 is past a third and
        // finishes it.
        screen.onPanelSlide(pane, 0.3f);
        assertFalse(screen.isFinishing());
        screen.onPanelSlide(pane, 0.4f);
        assertTrue(screen.isFinishing());

        TestScreen still = Robolectric.buildActivity(TestScreen.NoSwipe.class).setup().get();
        View parent = (View) still.findViewById(R.id.text_title).getParent().getParent();
        assertFalse(parent instanceof CustomSlidingPaneLayout);
    }
}
