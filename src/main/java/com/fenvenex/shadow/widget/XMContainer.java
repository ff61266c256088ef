package com.fenvenex.shadow.widget;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * The container an ad card inflates its layout into.
 */
public class XMContainer extends LinearLayout {
    /**
     * Only the code constructor exists, so this view cannot be inflated from XML.
     */
    public XMContainer(Context context) {
        super(context);
    }
}
