package com.fenvenex.shadow.mediation.api;

import com.fenvenex.shadow.mediation.source.LoadMaterialError;

import java.util.List;

public interface SourceCallback<T> {
    /**
     * An empty list means no fill, not an error. XmLoader sends one when no ad is usable.
     */
    void onSuccess(List<T> materials);

    void onError(LoadMaterialError error);
}
