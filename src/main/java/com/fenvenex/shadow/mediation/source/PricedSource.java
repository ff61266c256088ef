/*
 * A material that also exposes an integer priority through getPriority.
 */
package com.fenvenex.shadow.mediation.source;

import com.fenvenex.shadow.mediation.api.Material;

public interface PricedSource extends Material {

    int getPriority();

}
