/*
 * Marker interface with no members beyond Material; UrlListSource implements it.
 */
package com.fenvenex.shadow.mediation.source;

import com.fenvenex.shadow.mediation.api.Material;

public interface UrlSource extends Material {
}
