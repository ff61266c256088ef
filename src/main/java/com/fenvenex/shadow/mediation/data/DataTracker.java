package com.fenvenex.shadow.mediation.data;

/**
 * Tracks the SDK's data use.
 */
public interface DataTracker {
}
