package com.fenvenex.shadow.base;

/**
 * Background task; its name becomes the name of the thread that runs it.
 */
public abstract class NamedTask implements Runnable {
    public abstract String getName();

    /**
     * BaseService.post runs every task in its pool without looking at the priority.
     */
    public abstract Priority getPriority();
}
