/*
 * Checks a patch before Tinker applies it. The default listener checks run first, then a gate on
 * f.b(), then a limit on repeated failures of the same patch. The first nonzero code wins and is
 * returned to Tinker.
 */
package com.tordavex.sdk.tinker.c;

import android.content.Context;

import com.tencent.tinker.lib.listener.DefaultPatchListener;
import com.tencent.tinker.lib.util.TinkerLog;
import com.tencent.tinker.loader.shareutil.SharePatchFileUtil;
import com.tencent.tinker.loader.shareutil.ShareTinkerInternals;
import com.tordavex.sdk.util.f;
import com.tordavex.sdk.util.g;

import java.io.File;

/**
 * Checks a received patch before it is applied.
 */
public class b extends DefaultPatchListener {
    public b(Context context) {
        super(context);
    }

    /**
     * Extra check run after Tinker's own patch checks.
     */
    private int extraPatchCheck() {
        // While f.b() is true, every patch that passed the default checks is rejected with -20.
        if (f.b()) {
            return -20;
        }
        return 0;
    }

    @Override
    public int patchCheck(String path, String patchMd5) {
        TinkerLog.i("Tinker.TinkerServerPatchListener", "receive UrlConnectionUrlLoader patch file: %s, file size:%d", path, SharePatchFileUtil.getFileOrDirectorySize(new File(path)));
        int returnCode = super.patchCheck(path, patchMd5);
        if (returnCode == 0) {
            returnCode = extraPatchCheck();
        }
        // Example: a patchMd5 equal to the stored last patch version with failCount 3 returns -21,
        // while failCount 2 or a different md5 keeps 0. A null or empty md5 skips this check.
        if (returnCode == 0 && !ShareTinkerInternals.isNullOrNil(patchMd5)) {
            g patchStore = g.a();
            int failCount = patchStore.i();
            String lastPatchVersion = patchStore.k();
            // the same patch already failed too often
            if (lastPatchVersion.equals(patchMd5) && failCount >= 3) {
                return -21;
            }
        }

        return returnCode;
    }
}
