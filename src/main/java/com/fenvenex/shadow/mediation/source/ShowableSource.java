/*
 * A material that can present itself in a given Activity and reports progress through a
 * ShowCallback.
 */
package com.fenvenex.shadow.mediation.source;

import android.app.Activity;

import com.fenvenex.shadow.mediation.api.Material;
import com.fenvenex.shadow.mediation.api.ShowCallback;

public interface ShowableSource extends Material {

    void show(Activity activity, ShowCallback callback);

}
