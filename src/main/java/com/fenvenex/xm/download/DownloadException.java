package com.fenvenex.xm.download;

public class DownloadException extends Exception {

    /**
     * Carries only a message; no cause is kept.
     */
    public DownloadException(String message) {
        super(message);
    }
}
