package com.tordavex.sdk.tinker.c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.tencent.tinker.lib.tinker.Tinker;
import com.tordavex.sdk.util.g;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class PatchReportTest {

    private static boolean reported(String text) {
        // ShadowLog keeps entries for the whole test, so a match may come from any earlier report
        // under this tag.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TordaVex")) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void loadFailureIsReportedWithItsCode() {
        Context app = RuntimeEnvironment.getApplication();
        // A load exception mentioning checkDexInstall with code -2 is reported as -103; another
        // exception with -1 is reported as -100.
        Tinker.with(app).getLoadReporter().onLoadException(new RuntimeException("checkDexInstall failed"), -2);
        assertTrue(reported("report error -103"));
        Tinker.with(app).getLoadReporter().onLoadException(new RuntimeException("other"), -1);
        assertTrue(reported("report error -100"));
    }

    @Test
    public void patchThatFailedThreeTimesIsRefused() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        File patch = new File(app.getCacheDir(), "patch.apk");
        try (FileOutputStream out = new FileOutputStream(patch)) {
            out.write(new byte[] {1, 2, 3});
        }
        String md5 = "0123456789abcdef0123456789abcdef";
        b listener = (b) Tinker.with(app).getPatchListener();
        app.getSharedPreferences(g.FILE_NAME, Context.MODE_PRIVATE).edit()
                .putString(g.KEY_PATCH_MD5, md5).putInt(g.KEY_FAIL_COUNT, 2).commit();
        // A count of 2 still lets the patch through (0); a count of 3 makes the check return -21.
        assertEquals(0, listener.patchCheck(patch.getPath(), md5));
        app.getSharedPreferences(g.FILE_NAME, Context.MODE_PRIVATE).edit().putInt(g.KEY_FAIL_COUNT, 3).commit();
        assertEquals(-21, listener.patchCheck(patch.getPath(), md5));
    }
}
