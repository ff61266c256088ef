/*
 * Downloads one APK for a DownloadRequest and reports each stage to a DownloadCallback. execute
 * first prunes old files in the target folder and checks the URLs. It then turns a click-tracking
 * URL into a direct link when needed and downloads into a ".download" temp file, which is renamed
 * to the download path once complete. Progress is kept in a DownloadRecord stored under the raw
 * URL, so a later run can resume with an HTTP range request. Cancel and pause are flags checked
 * between steps and between 4 KB reads, and they surface as DownloadExceptions whose messages
 * execute matches.
 */
package com.fenvenex.xm.download;

import android.content.Context;
import android.text.TextUtils;

import com.fenvenex.shadow.base.AdSdkManager;
import com.fenvenex.xm.ClickInfo;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadTask implements DownloadControl {

    private Context context;
    private DownloadRequest request;
    private DownloadCallback listener;
    /**
     * Set by cancel, possibly from another thread, and read by the thread running execute;
     * volatile makes the write visible at its next check.
     */
    private volatile boolean canceled;
    /**
     * Checked at the same points as canceled; a pause keeps the temp file and record so a later
     * run can resume from them.
     */
    private boolean paused;

    public DownloadTask(Context context, DownloadRequest request, DownloadCallback listener) {
        this.context = context;
        this.request = request;
        this.listener = listener;
    }

    /**
     * 下载任务开始执行
     */
    @Override
    public void execute() {
        try {
            trimOldFiles();
            checkPaused();
            checkCanceled();
            checkUrls();
            resolveUrl();
            checkPaused();
            checkCanceled();
            downloadFile();
        } catch (Exception e) {
            // The outcome is chosen by exception message. Cancel and every other failure wipe the
            // temp file, the final file and the stored record and set status 1. Pause sets status
            // 5 and keeps them, so the next run resumes from the temp file length.
            if ("download cancel".equals(e.getMessage())) {
                cleanupPartial();
                request.setStatus(1);
                listener.onStop(request.copy());
            } else if ("download pause".equals(e.getMessage())) {
                request.setStatus(5);
                listener.onStop(request.copy());
            } else {
                cleanupPartial();
                request.setStatus(1);
                listener.onError(request.copy(), new DownloadException(e.getMessage()));
            }
        } finally {
            // Runs after every outcome, including the early success when a finished APK is already
            // on disk; unlike the other callbacks it gets the live request, not a copy.
            listener.onFinish(request);
        }
    }

    @Override
    public void cancel() {
        canceled = true;
    }

    @Override
    public void setAutoInstall(int autoInstall) {
        request.setAutoInstall(autoInstall == 1);
    }

    private void checkPaused() throws DownloadException {
        if (paused) {
            throw new DownloadException("download pause");
        }
    }

    private void checkCanceled() throws DownloadException {
        if (canceled) {
            throw new DownloadException("download cancel");
        }
    }

    private void checkUrls() throws DownloadException {
        if (AdSdkManager.getInstance().isEmpty(request.getRawUrl())) {
            throw new DownloadException("rawUrl can't be null");
        }
        if (AdSdkManager.getInstance().isEmpty(request.getDownloadPath())) {
            throw new DownloadException("downloadPath can't be null");
        }
    }

    /**
     * 转换跳转链接为真实下载链接
     */
    private void resolveUrl() throws IOException, JSONException {
        // Only raw URLs carrying the click-id placeholder go through the click endpoint; any other
        // is used as the download link, though downloadFile still fills in its macros.
        if (request.getRawUrl().contains("__CLICK_ID__")) {
            fetchClickLink();
        } else {
            request.setDirectUrl(request.getRawUrl());
        }
    }

    /**
     * 下载链接解析
     */
    private void fetchClickLink() throws IOException, JSONException {
        HttpURLConnection urlConnection = null;
        BufferedReader reader = null;
        InputStream is = null;
        try {
            // The whole response body is read as one JSON object; only a ret of 0 together with a
            // data object updates the click id and the direct URL.
            String clickUrl = replaceMacros(request.getRawUrl(), request.getClickInfo());
            URL url = new URL(clickUrl);
            Map<String, String> headers = new HashMap<String, String>();
            headers.put("Accept-Encoding", "none");
            HttpConnector httpConnector = new HttpConnector();
            urlConnection = httpConnector.open(url, headers);
            // With no connection the direct URL is left as it was; if it is still empty,
            // downloadFile fails with "directUrl==null".
            if (urlConnection == null) {
                return;
            }
            is = urlConnection.getInputStream();
            reader = new BufferedReader(new InputStreamReader(is));
            StringBuffer linkBuffer = new StringBuffer();
            String line = null;
            while ((line = reader.readLine()) != null) {
                linkBuffer.append(line);
            }
            JSONObject jsonObject = new JSONObject(linkBuffer.toString());
            if (jsonObject.has("ret") && jsonObject.optInt("ret", -1) == 0) {
                if (jsonObject.has("data")) {
                    JSONObject dataJsonObject = jsonObject.getJSONObject("data");
                    // optString yields an empty string when dstlink is absent, which downloadFile
                    // then rejects.
                    String dstlink = dataJsonObject.optString("dstlink");
                    String clickid = dataJsonObject.optString("clickid");
                    request.setClickId(clickid);
                    request.setDirectUrl(dstlink);
                }
            }
        } finally {
            AdSdkManager.getInstance().closeQuietly(is);
            AdSdkManager.getInstance().closeQuietly(reader);
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
    }

    /**
     * 文件下载（包括暂停与续传）
     */
    private void downloadFile() throws DownloadException, IOException {
        String directUrl = null;
        if (TextUtils.isEmpty(request.getDirectUrl())) {
            throw new DownloadException("directUrl==null");
        }
        directUrl = replaceMacros(request.getDirectUrl(), request.getClickInfo());

        DownloadRecord downloadRecord = null;
        long totalBytes = 0L;
        long currentBytes = 0L;

        // The lookup key is the raw URL, so saved progress is found again even if the resolved
        // link differs between runs.
        downloadRecord = DownloadRecordStore.get(request.getRawUrl());

        if (downloadRecord != null) {
            totalBytes = downloadRecord.getTotalBytes();
            currentBytes = downloadRecord.getCurrentBytes();

            // A record whose count equals its nonzero total is a finished download. If
            // getValidApkPath accepts the file, success is reported without any network access;
            // otherwise everything is wiped and the download starts again from zero.
            if (totalBytes != 0L && currentBytes == totalBytes) {
                String localPath = AdSdkManager.getInstance().getValidApkPath(context, request.getDownloadPath());
                if (localPath == null) {
                    cleanupPartial();
                    downloadRecord = null;
                    currentBytes = 0L;
                } else {
                    request.setStatus(2);
                    request.setApkPath(localPath);
                    listener.onSuccess(request);
                    return;
                }
            } else {
                // For an unfinished record the temp file length is the resume point, because the
                // stored count is only saved before and after the read loop and can lag. Without a
                // temp file the record is discarded.
                File tempFile = new File(request.getDownloadPath() + ".download");
                if (tempFile.exists()) {
                    currentBytes = tempFile.length();
                    downloadRecord.setCurrentBytes(currentBytes);
                    DownloadRecordStore.save(downloadRecord);
                } else {
                    cleanupPartial();
                    downloadRecord = null;
                    currentBytes = 0L;
                }
            }
        }

        // At most two attempts; the second covers a resume rejected below, which restarts from
        // byte 0 with no Range header.
        for (int i = 0; i < 2; i++) {
            checkPaused();
            checkCanceled();
            Map<String, String> headers = new HashMap<String, String>();
            headers.put("Accept-Encoding", "none");
            if (downloadRecord != null) {
                // Example: 400 of 1000 bytes on disk sends bytes=400- and expects a 600-byte body.
                headers.put("RANGE", "bytes=" + currentBytes + "-");
            }

            HttpURLConnection httpURLConnection = null;
            InputStream is = null;
            FileOutputStream fos = null;
            BufferedOutputStream out = null;

            try {
                URL url = new URL(directUrl);
                HttpConnector httpConnector = new HttpConnector();
                httpURLConnection = httpConnector.open(url, headers);

                listener.onStart(request.copy());
                long contentLength = httpURLConnection.getContentLength();

                if (!AdSdkManager.getInstance().hasEnoughSpace(contentLength)) {
                    throw new DownloadException("do not have enough space to download!");
                }

                // 续传长度不一致时丢弃旧记录，重新下载
                if (downloadRecord != null && currentBytes + contentLength != totalBytes) {
                    // Example: with 400 of 1000 saved, a server that ignores the range returns
                    // 1000 bytes. Since 400 + 1000 != 1000, the files and record are wiped and the
                    // loop retries; the finally block closes this connection first.
                    cleanupPartial();
                    downloadRecord = null;
                    currentBytes = 0L;
                    continue;
                }

                File apkFile = new File(tempPath());

                is = httpURLConnection.getInputStream();
                // Append mode continues the temp file on resume; after cleanupPartial the file is
                // gone, so writing starts at byte 0.
                fos = new FileOutputStream(apkFile, true);
                out = new BufferedOutputStream(fos);

                // A fresh download takes this response's length as the total, and the record is
                // saved before any byte is read so an interrupted run can resume.
                if (downloadRecord == null) {
                    downloadRecord = new DownloadRecord();
                    downloadRecord.setTotalBytes(contentLength);
                    downloadRecord.setCurrentBytes(0L);
                    downloadRecord.setRawUrl(request.getRawUrl());
                    downloadRecord.setDownloadPath(request.getDownloadPath());
                }
                request.setTotalBytes(downloadRecord.getTotalBytes());
                DownloadRecordStore.save(downloadRecord);

                byte[] buffer = new byte[4096];
                int length = 0;
                while ((length = is.read(buffer)) != -1) {
                    checkPaused();
                    checkCanceled();
                    out.write(buffer, 0, length);
                    currentBytes = currentBytes + length;
                    // More bytes than the recorded total means the file no longer matches the
                    // record, so it is deleted and the run fails.
                    if (currentBytes > downloadRecord.getTotalBytes()) {
                        cleanupPartial();
                        throw new DownloadException("currentBytes > totalBytes");
                    }
                    downloadRecord.setCurrentBytes(currentBytes);
                    request.setCurrentBytes(currentBytes);
                    request.setStatus(4);
                    listener.onProgress(request.copy());
                }
                out.flush();
                DownloadRecordStore.save(downloadRecord);
                // The rename is attempted only when the count equals the total; a short body, a
                // failed rename or an APK rejected below all end as "corrupt apk", which execute
                // cleans up.
                if (downloadRecord.getCurrentBytes() == downloadRecord.getTotalBytes() &&
                        apkFile.renameTo(new File(request.getDownloadPath()))) {
                    String localPath = AdSdkManager.getInstance().getValidApkPath(context, request.getDownloadPath());
                    if (localPath == null) {
                        throw new DownloadException("corrupt apk");
                    }
                    request.setApkPath(localPath);
                    request.setStatus(2);
                    listener.onSuccess(request.copy());
                    return;
                } else {
                    throw new DownloadException("corrupt apk");
                }
            } finally {
                if (httpURLConnection != null) {
                    httpURLConnection.disconnect();
                }
                AdSdkManager.getInstance().closeQuietly(is);
                AdSdkManager.getInstance().closeQuietly(out);
                AdSdkManager.getInstance().closeQuietly(fos);
            }
        }
    }

    /**
     * Resets a download completely, so the next attempt starts from byte 0 with no Range header.
     */
    private void cleanupPartial() {
        AdSdkManager.getInstance().deleteFile(tempPath());
        AdSdkManager.getInstance().deleteFile(request.getDownloadPath());
        DownloadRecordStore.remove(request.getRawUrl());
    }

    private String tempPath() {
        return request.getDownloadPath() + ".download";
    }

    /**
     * A null ClickInfo is replaced by a new default one, and __UTC_TS__ becomes the current time
     * in whole seconds; a null or empty URL is returned unchanged.
     */
    private String replaceMacros(String clickUrl, ClickInfo clickInfo) {
        if (TextUtils.isEmpty(clickUrl)) {
            return clickUrl;
        }
        ClickInfo finalClickInfo = clickInfo;

        if (finalClickInfo == null) {
            finalClickInfo = new ClickInfo();
        }

        return clickUrl
                .replace("__REQ_WIDTH__", String.valueOf(finalClickInfo.getWidth()))
                .replace("__REQ_HEIGHT__", String.valueOf(finalClickInfo.getHeight()))
                .replace("__WIDTH__", String.valueOf(finalClickInfo.getWidth()))
                .replace("__HEIGHT__", String.valueOf(finalClickInfo.getHeight()))
                .replace("__DOWN_X__", String.valueOf(finalClickInfo.getDownX()))
                .replace("__DOWN_Y__", String.valueOf(finalClickInfo.getDownY()))
                .replace("__UP_X__", String.valueOf(finalClickInfo.getUpX()))
                .replace("__UP_Y__", String.valueOf(finalClickInfo.getUpY()))
                .replace("__UTC_TS__",
                        String.valueOf(System.currentTimeMillis() / 1000));
    }

    /**
     * Runs only when the target file already exists, and trims its folder to eight entries by
     * deleting the oldest unprotected files.
     */
    private void trimOldFiles() {
        String bytePath = request.getDownloadPath();
        int len = bytePath.lastIndexOf(File.separator);
        String path = bytePath.substring(0, len);
        File createFile = new File(bytePath);
        if (!createFile.exists()) {
            return;
        }
        File file = new File(path);
        File[] files = file.listFiles();
        if (files == null || files.length == 0) {
            return;
        }
        if (files.length <= 8) {
            return;
        }

        List<File> fileList = new ArrayList<>(Arrays.asList(files));
        final Collator collator = Collator.getInstance(Locale.getDefault());
        // Oldest first by lastModified; equal times fall back to locale-aware name order.
        Collections.sort(fileList, new Comparator<File>() {
            @Override
            public int compare(File lhs, File rhs) {
                return compareByModified(lhs, rhs);
            }

            public int compareByModified(File f1, File f2) {
                long diff = f1.lastModified() - f2.lastModified();
                if (diff > 0)
                    return 1;
                else if (diff < 0)
                    return -1;
                if (f1.getName().equals(f2.getName())) {
                    return -1;
                }
                return collator.compare(f1.getName(), f2.getName());
            }
        });

        // index advances only past protected files, which stay in the list and still count toward
        // the eight. Example: 11 files whose oldest is protected keep that one and delete the next
        // three.
        int index = 0;
        while (fileList.size() > 8) {
            String filePath = fileList.get(index).getAbsolutePath();
            if (isProtectedPath(filePath)) {
                index++;
            } else {
                fileList.remove(index);
                AdSdkManager.getInstance().deleteFile(filePath);
            }
        }
    }

    private boolean isProtectedPath(String path) {
        return DownloadConfig.getInstance().protectedPaths.contains(path);
    }
}
