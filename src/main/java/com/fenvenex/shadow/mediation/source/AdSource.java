/*
 * Marker interface for an ad material, adding nothing to Material.
 */
package com.fenvenex.shadow.mediation.source;

import com.fenvenex.shadow.mediation.api.Material;

public interface AdSource extends Material {

}
