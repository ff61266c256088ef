package com.fenvenex.shadow.mediation.api;

/**
 * Marks a listener that follows a material's exposure.
 */
public interface ExposureListener {
}
