/*
 * Downloads, checks and unpacks the ijk native libraries in the background, and records the result
 * in preferences. initAsync compares a stored version number with 1. When it is lower, initAsync
 * marks the library unavailable, deletes the previously unpacked directory and calls loadLibrary.
 * loadLibrary downloads an archive into the app's external files directory. On success, a second
 * background task compares the archive's MD5 with an expected value, unzips it into internal
 * storage, deletes the archive, and stores the availability flag, the version and the unpacked
 * path that getLibraryPath reads.
 */
package com.xm.business.common.ijk.util;

import android.content.Context;
import android.text.TextUtils;

import com.xm.business.activity.TaskExecutor;
import com.xm.business.common.download.DownloadListener;
import com.xm.business.common.download.Downloader;
import com.xm.business.common.storage.preference.PreferenceHelper;
import com.xm.business.util.FileUtils;
import com.xm.business.util.ZipUtil;

import java.io.File;

public class IjkLibraryLoader {

    private static boolean isLoading;

    public static void initAsync(final Context context) {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {

                try {
                    // A missing value reads as 0, which is below 1 and triggers the reload.
                    int preVersion = PreferenceHelper.getInstance().getInt("", 0);
                    if (1 > preVersion) {
                        // The flag is cleared before the old files are deleted, so readers see the
                        // library as unavailable until a new one is recorded.
                        PreferenceHelper.getInstance().put("ijk_so_is_available", false);
                        deleteLibrary();
                        loadLibrary(context);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 下载 ijk 依赖库
     */
    public synchronized static void loadLibrary(final Context context) {
        // A call made while a download is running returns without starting another. The flag is
        // cleared only in onFailure or at the end of the success task.
        if (isLoading) {
            return;
        }
        final String filePath = getExternalPath(context, "", "");
        // If getExternalFilesDir returns null, no download is attempted and isLoading stays false.
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        isLoading = true;

        final File file = new File(filePath);

        Downloader.download("", file, new DownloadListener() {

            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(int currentLength) {
            }

            @Override
            public void onFailure() {
                isLoading = false;
            }

            @Override
            public void onSuccess() {
                TaskExecutor.execute(new Runnable() {
                    @Override
                    public void run() {

                        try {
                            if ("".equals(FileUtils.getFileMd5(file))) {
                                // Unzips into the internal files directory. The archive is deleted
                                // once unzip returns, with or without a path.
                                String path = ZipUtil.unzip(file.getAbsolutePath(), getInternalPath(context, ""));
                                FileUtils.deleteFile(file);

                                // Preferences are updated only when unzip returns a non-empty
                                // path; otherwise nothing is recorded.
                                if (!TextUtils.isEmpty(path)) {
                                    PreferenceHelper.getInstance().put("ijk_so_is_available", true);
                                    PreferenceHelper.getInstance().put("", 1);
                                    PreferenceHelper.getInstance().put("ijk_so_library_path", path);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Reset after processing, including after an exception, so a later call
                        // can retry.
                        isLoading = false;
                    }
                });
            }
        });
    }

    /**
     * @return 依赖库保存路径
     */
    public static String getLibraryPath() {
        return PreferenceHelper.getInstance().getString("ijk_so_library_path", "");
    }

    private static String getExternalPath(Context context, String path, String fileName) {
        File dir = context.getExternalFilesDir(path);
        return dir != null ? dir.getAbsolutePath() + File.separator + fileName : "";
    }

    private static String getInternalPath(Context context, String fileName) {
        File dir = context.getFilesDir();
        return dir != null ? dir.getAbsolutePath() + File.separator + fileName : "";
    }

    private static void deleteLibrary() {
        try {
            String dir = PreferenceHelper.getInstance().getString("ijk_so_library_path", "");
            if (!TextUtils.isEmpty(dir)) {
                FileUtils.deleteDirectory(new File(dir));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
