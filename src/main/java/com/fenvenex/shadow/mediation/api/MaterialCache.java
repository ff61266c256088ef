package com.fenvenex.shadow.mediation.api;

/**
 * Pool of loaded materials waiting to be shown.
 */
public interface MaterialCache<T> {
    /**
     * @return the material pushed out to make room, or null
     */
    T put(T material);

    /**
     * The same as put, for materials a roll did not deliver.
     */
    T offer(T material);

    boolean hasAvailable();

    T take(boolean checkDupe);

    boolean isEmpty();
}
