package com.fenvenex.shadow.mediation.api;

/**
 * Settings applied to source requests.
 */
public interface SourceRequest {
}
