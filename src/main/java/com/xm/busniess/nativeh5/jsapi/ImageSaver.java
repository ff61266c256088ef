/*
 * Saves a base64 image sent by a web page into the device's DCIM/Camera folder. The constructor
 * keeps params.content; save asks for storage permissions and, once they are granted, runs
 * decoding and writing on TaskExecutor. There the data-URI prefix is stripped, the bitmap is
 * written as a timestamped PNG, the media scanner is told about the file, and the handler gets
 * imgLocalPath. Every failure, including a denied permission, goes to the handler's faile with a
 * message.
 */
package com.xm.busniess.nativeh5.jsapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.xm.business.activity.TaskExecutor;
import com.xm.business.common.permission.PermissionCallback;
import com.xm.business.common.permission.PermissionManager;
import com.xm.business.util.BitmapUtils;
import com.xm.busniess.nativeh5.dsbridge.CompletionHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;

/**
 * 保存图片
 */

public class ImageSaver {
    private CompletionHandler callback;
    private Activity activity;
    private String content;

    /**
     * A missing params object throws inside the try and leaves content null; after permission is
     * granted, save reports that as "content is null".
     */
    public ImageSaver(Activity activity, JSONObject jo, CompletionHandler callback) {
        this.callback = callback;
        this.activity = activity;
        try {
            JSONObject params = jo.optJSONObject("params");
            this.content = params.optString("content");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Read and write storage permissions are requested together; onDenied answers "no permission"
     * and nothing is written.
     */
    public void save() {
        String[] permission = new String[]{
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE
        };
        PermissionManager.getInstance().requestPermissions(activity, permission,
                new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        TaskExecutor.execute(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    String base64Content = stripBase64Prefix(content);
                                    // An empty result after stripping is rejected here before
                                    // decoding; e.g. content "data:image/png;base64," strips to ""
                                    // and fails.
                                    if (!TextUtils.isEmpty(base64Content)) {
                                        // If decoding yields null, compress in writeBitmap throws
                                        // and the error reaches faile there.
                                        Bitmap imgBitmap = BitmapUtils.decodeBase64(base64Content);
                                        String saveDir = getCameraDir();
                                        // The name is the current epoch milliseconds followed by
                                        // h5.png, so two saves in the same millisecond would
                                        // target the same file.
                                        String saveFileName = System.currentTimeMillis() + "h5.png";

                                        writeBitmap(activity, imgBitmap, saveDir,
                                                saveFileName);
                                    } else {
                                        if (callback != null) {
                                            callback.faile("content is null");
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    if (callback != null) {
                                        callback.faile(e.getMessage());
                                    }
                                }
                            }
                        });
                    }

                    @Override
                    public void onDenied() {
                        if (callback != null) {
                            callback.faile("no permission");
                        }
                    }
                });
    }

    /**
     * Drops everything up to and including the first "base64,", e.g.
     * "data:image/png;base64,<payload>" becomes "<payload>"; strings without the marker, and null
     * or empty input, come back unchanged.
     */
    private String stripBase64Prefix(String base64Content) {
        if (!TextUtils.isEmpty(base64Content)) {
            if (base64Content.contains("base64,")) {
                int beginIndex = base64Content.indexOf("base64,") + "base64,".length();
                base64Content = base64Content.substring(beginIndex);
            }
        }
        return base64Content;
    }

    /**
     * Builds the path from the external storage root and creates the folder when it is missing; if
     * mkdirs fails, opening the file in writeBitmap throws and is reported through faile.
     */
    private String getCameraDir() {
        String dir = Environment.getExternalStorageDirectory() + "/DCIM/Camera/";
        File file = new File(dir);
        if (!file.exists()) {
            file.mkdirs();
        }
        return dir;
    }

    private void writeBitmap(Context context, Bitmap imgBitmap, String saveDir,
                             String saveFileName) {

        // The whole PNG is encoded into memory first and then written in one call; the quality
        // argument 90 has no effect for PNG.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        FileOutputStream fos = null;
        try {
            // 无损压缩
            imgBitmap.compress(Bitmap.CompressFormat.PNG, 90, baos);
            File file = new File(saveDir, saveFileName);
            fos = new FileOutputStream(file);
            fos.write(baos.toByteArray());

            Uri uri = Uri.fromFile(file);
            // Asks the media scanner to index the new file so that gallery apps can list it.
            Intent scanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", uri);
            context.sendBroadcast(scanIntent);

            JSONObject object = new JSONObject();
            // The handler receives imgLocalPath, the absolute file path, only after the write and
            // the scan request have succeeded.
            object.put("imgLocalPath", file.getAbsolutePath());
            if (callback != null) {
                callback.complete(object);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.faile(e.getMessage());
            }
        } finally {
            // The file stream is closed whatever happened above; the in-memory stream needs no
            // closing.
            try {
                if (fos != null)
                    fos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
