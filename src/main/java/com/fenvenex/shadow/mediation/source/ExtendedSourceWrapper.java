/*
 * Extras-carrying source wrapper that also declares ExtendedSource, adding no behaviour of its
 * own.
 */
package com.fenvenex.shadow.mediation.source;

import com.fenvenex.shadow.mediation.api.SourceInfo;

public abstract class ExtendedSourceWrapper extends MapSourceWrapper implements ExtendedSource {
    public ExtendedSourceWrapper(SourceInfo info) {
        super(info);
    }
}
