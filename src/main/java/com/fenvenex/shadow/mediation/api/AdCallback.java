package com.fenvenex.shadow.mediation.api;

/**
 * The host's callback attached to a material.
 */
public interface AdCallback {
}
