/*
 * Answers a web page's file input by letting the user take a photo or pick an image.
 * onShowFileChooser stores the page's callback and asks for camera and storage permission; once
 * granted, a chooser combining a gallery picker with the camera apps is launched for a result. The
 * host Activity must pass its result into handleActivityResult, which turns it into URIs, answers
 * the stored callback and then clears it. cameraUri is shared between launch and result so a photo
 * taken by a camera app can be returned.
 */
package com.xm.busniess.nativeh5.view;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.drarelin.dfj.R;
import com.xm.business.common.permission.PermissionCallback;
import com.xm.business.common.permission.PermissionManager;
import com.xm.business.util.ResourceUtil;
import com.xm.business.util.FileUriUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileChooserChromeClient extends WebChromeClient {

    private Activity activity;
    /**
     * File URI handed to camera apps as their output, returned when a successful result carries no
     * picked file.
     */
    private Uri cameraUri;
    private ValueCallback<Uri> filePathCallback;
    private ValueCallback<Uri[]> filePathCallbacks;

    public FileChooserChromeClient(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallbacks, FileChooserParams fileChooserParams) {
        // Replaces any earlier pending callback; returning true tells the WebView this client will
        // call it.
        this.filePathCallbacks = filePathCallbacks;
        openChooser();
        return true;
    }

    /**
     * Entry point for the host Activity's onActivityResult; reads the picked URI only when the
     * result is RESULT_OK.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent intent) {
        // With no callback waiting there is no page to answer, so the result is ignored.
        if (filePathCallback == null && filePathCallbacks == null) {
            return;
        }
        Uri data = null;
        if (intent != null && resultCode == Activity.RESULT_OK) {
            data = intent.getData();
        }
        // The array callback takes precedence; the single-URI branch answers cameraUri when the
        // result holds no data, including on cancel.
        if (null != filePathCallbacks) {
            handleFileChooserResult(requestCode, resultCode, intent);
        } else if (filePathCallback != null) {
            if (data == null) {
                filePathCallback.onReceiveValue(cameraUri);
                filePathCallback = null;
            } else {
                filePathCallback.onReceiveValue(data);
                filePathCallback = null;
            }
        }
    }

    @SuppressLint("NewApi")
    private void openChooser() {
        PermissionManager.getInstance().requestPermissions(activity,
                new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        // Photos go to a folder named by a string resource under public Pictures,
                        // as IMG_<current millis>.jpg, e.g. IMG_1000.jpg at time 1000.
                        String imageFolder = ResourceUtil.getString(R.string.by);
                        File imageStorageDir = new File(
                                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), imageFolder);
                        if (!imageStorageDir.exists()) {
                            imageStorageDir.mkdirs();
                        }
                        File file = new File(imageStorageDir + File.separator + "IMG_"
                                + System.currentTimeMillis() + ".jpg");
                        // FileUriUtils turns the file into the URI that camera apps are given as
                        // their output.
                        cameraUri = FileUriUtils.getUriForFile(activity, file);
                        final List<Intent> cameraIntents = new ArrayList<Intent>();
                        final Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        final PackageManager packageManager = activity.getPackageManager();
                        final List<ResolveInfo> listCam = packageManager.queryIntentActivities(captureIntent, 0);
                        // One explicit capture intent per camera activity, each told to write to
                        // cameraUri, so they appear as extra chooser entries beside the gallery.
                        for (ResolveInfo res : listCam) {
                            final String packageName = res.activityInfo.packageName;
                            final Intent intent = new Intent(captureIntent);
                            intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
                            intent.setPackage(packageName);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
                            cameraIntents.add(intent);
                        }
                        final Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
                        galleryIntent.addCategory(Intent.CATEGORY_OPENABLE);
                        galleryIntent.setType("image/*");
                        final Intent chooserIntent = Intent.createChooser(galleryIntent, "Image Chooser");
                        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[]{}));
                        // Request code 1 here must match the check in handleFileChooserResult, or
                        // the result is dropped.
                        launchActivity(chooserIntent, FILECHOOSER_REQUEST_CODE);
                    }

                    @Override
                    public void onDenied() {
                        // 未授权时回复页面，页面可再次选择
                        filePathCallbacks.onReceiveValue(null);
                        filePathCallbacks = null;
                    }
                });
    }

    private void launchActivity(Intent intent, int requestCode) {
        activity.startActivityForResult(intent, requestCode);
    }

    private static final int FILECHOOSER_REQUEST_CODE = 1;
    @TargetApi(21)
    private void handleFileChooserResult(@SuppressWarnings("unused") int requestCode, int resultCode, Intent intent) {
        Uri[] results = null;
        // A different request code returns without answering, leaving the callback pending for a
        // later result.
        if (requestCode != FILECHOOSER_REQUEST_CODE || null == filePathCallbacks) {
            return;
        }
        // A null intent on success means the camera wrote to cameraUri. Otherwise a multi-pick
        // fills results from the clip list, but a non-null data string then replaces it: three
        // clip items plus a data string yield one URI.
        if (resultCode == Activity.RESULT_OK) {
            if (null == intent) {
                results = new Uri[]{cameraUri};
            } else {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();

                if (null != clipData) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }

                if (null != dataString) {
                    results = new Uri[]{Uri.parse(dataString)};
                }
            }
        }

        // A successful result without a picked file answers the camera's cameraUri, a cancel
        // null; the callback is always cleared so the page can pick again.
        if (null != results) {
            filePathCallbacks.onReceiveValue(results);
            filePathCallbacks = null;
        } else {
            results = resultCode == Activity.RESULT_OK ? new Uri[]{cameraUri} : null;
            filePathCallbacks.onReceiveValue(results);
            filePathCallbacks = null;
        }
    }
}
