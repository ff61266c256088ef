package com.fenvenex.shadow.mediation.source;

import com.fenvenex.shadow.mediation.api.Material;

/**
 * Marker type for map-backed materials with extended fields; adds no members.
 */
public interface ExtendedSource extends Material {
}
