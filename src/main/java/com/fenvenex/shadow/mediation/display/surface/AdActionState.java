package com.fenvenex.shadow.mediation.display.surface;

import android.view.View;

public interface AdActionState {
    View getRoot();
}
