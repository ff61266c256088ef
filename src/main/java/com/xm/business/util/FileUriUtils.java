package com.xm.business.util;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

public class FileUriUtils {

    /**
     * 7.0 起通过 FileProvider（&lt;包名&gt;.fileprovider）给出 content Uri，文件不在共享目录内时返回 null
     */
    public static Uri getUriForFile(Context context, File file) {
        if (file == null) {
            return null;
        }
        // Below Android 7.0 a plain file Uri is returned, even for files outside the FileProvider
        // paths.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return Uri.fromFile(file);
    }

    /**
     * This always returns a file Uri whatever the API level, and null only for a null file.
     */
    public static Uri getFallbackUri(Context context, File file) {
        return file == null ? null : Uri.fromFile(file);
    }
}
