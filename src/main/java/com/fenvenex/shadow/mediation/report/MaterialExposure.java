package com.fenvenex.shadow.mediation.report;

import com.fenvenex.shadow.mediation.api.ExposureListener;
import com.fenvenex.shadow.mediation.source.ManagedSource;

/**
 * Follows the exposure of one valid material from a roll.
 */
public class MaterialExposure implements ExposureListener {
    private final ManagedSource source;

    public MaterialExposure(ManagedSource source) {
        this.source = source;
    }
}
