package com.fenvenex.shadow.mediation.source;

/**
 * Wraps an integer type code.
 */
public class SourceType {

    private int type;

    public SourceType(int type) {
        this.type = type;
    }

    public final boolean isTypeOne() {
        // True only for type code 1.
        return type == 1;
    }

}
