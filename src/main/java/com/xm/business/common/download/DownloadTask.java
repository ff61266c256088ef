/*
 * Downloads a URL to a local file on a background thread and reports start, percent progress, and
 * success or failure to an optional DownloadListener. The constructor prepares the target by
 * creating its parent directory and deleting any existing file. onPreExecute then calls onStart,
 * and doInBackground opens the connection and hands the stream to writeStream. writeStream
 * publishes byte counts, which onProgressUpdate turns into percentages, and onPostExecute reports
 * the boolean result. The listener callbacks here all run from AsyncTask's main-thread hooks.
 */
package com.xm.business.common.download;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class DownloadTask extends AsyncTask<Void, Long, Boolean> {

    private String url;
    private DownloadListener listener;
    private File file;

    /**
     * An existing file is deleted so its old bytes cannot be mixed with or mistaken for the new
     * download; any error here is only logged and construction continues.
     */
    public DownloadTask(String url, File file, DownloadListener listener) {
        this.url = url;
        this.listener = listener;
        this.file = file;
        try {
            FileUtil.mkdirsSafely(file.getParentFile());
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (listener != null) {
            listener.onStart();
        }
    }

    @Override
    protected Boolean doInBackground(Void... tags) {
        Boolean isSuccess = Boolean.FALSE;
        try {
            // Only spaces are encoded (as %20); the rest of the url is used as given.
            url = url.replaceAll(" ", "%20");
            URL myFileUrl = new URL(url);
            URLConnection conn = myFileUrl.openConnection();
            conn.setReadTimeout(1000 * 30);
            conn.setConnectTimeout(1000 * 30);
            // -1 when the server sends no length.
            long fileSize = conn.getContentLength();

            InputStream is = conn.getInputStream();
            boolean written = this.writeStream(is, fileSize);

            // Success requires the written size to equal the reported Content-Length exactly, or,
            // without a length, the whole stream to be written.
            if (fileSize == file.length() || (fileSize == -1 && written)) {
                isSuccess = Boolean.TRUE;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSuccess;
    }

    @Override
    protected void onProgressUpdate(Long... values) {
        super.onProgressUpdate(values);
        if (listener != null) {
            if (values != null && values.length >= 2) {
                long loadedSize = values[0];
                long totalSize = values[1];
                if (totalSize > 0) {
                    int progress = (int) (loadedSize * 1.0f / totalSize * 100);
                    listener.onProgress(progress);
                }
            }
        }
    }

    @Override
    protected void onPostExecute(Boolean isSuccess) {
        super.onPostExecute(isSuccess);
        if (isSuccess) {
            if (listener != null) {
                listener.onSuccess();
            }
        } else {
            if (listener != null) {
                listener.onFailure();
            }
        }
    }

    /**
     * Copies the stream to the file in 2048-byte chunks, publishing the running byte count after
     * each chunk when a listener is set. Returns true only if the stream was read to its end and
     * flushed; both streams are closed in every case, and errors are logged rather than thrown.
     */
    private boolean writeStream(InputStream is, long fileSize) {
        boolean written = false;
        FileOutputStream os = null;
        try {
            byte buf[] = new byte[2048];
            int len;
            long loadedSize = 0;
            try {
                FileUtil.mkdirsSafely(file.getParentFile());
                os = new FileOutputStream(file);
                while ((len = is.read(buf)) != -1) {
                    loadedSize += len;
                    os.write(buf, 0, len);
                    if (listener != null) {
                        publishProgress(loadedSize, fileSize);
                    }
                }
                os.flush();
                written = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } finally {
            if(is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (os != null) {
                try {
                    os.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return written;
    }

}
