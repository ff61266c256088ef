package com.fenvenex.shadow.mediation.source;

/**
 * Why a load failed: 2 config_off, 3 empty_config, 4 timeout, 6 empty result, 7 empty source,
 * 8 slot type mismatch, 90002 every source failed.
 */
public class LoadMaterialError {
    private final int code;
    private final String message;

    /**
     * Code and message are stored as given; codes outside the listed set are accepted.
     */
    public LoadMaterialError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
