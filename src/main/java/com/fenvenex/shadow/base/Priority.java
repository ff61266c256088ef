package com.fenvenex.shadow.base;

/**
 * IMMEDIATE is the only value, so every task declares the same priority.
 */
public enum Priority {
    IMMEDIATE
}
