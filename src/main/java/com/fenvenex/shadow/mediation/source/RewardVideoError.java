package com.fenvenex.shadow.mediation.source;

/**
 * Adds no state; only the type sets it apart.
 */
public class RewardVideoError extends LoadMaterialError {
    public RewardVideoError(int code, String message) {
        super(code, message);
    }
}
