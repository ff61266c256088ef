package com.fenvenex.shadow.mediation.source;

import com.fenvenex.shadow.mediation.api.Material;

/**
 * Marker type for the materials of slot type 6; adds no members.
 */
public interface AdSourceH extends Material {
}
