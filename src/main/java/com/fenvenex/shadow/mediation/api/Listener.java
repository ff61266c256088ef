package com.fenvenex.shadow.mediation.api;

/**
 * A listener registered per material kind.
 */
public interface Listener {
}
