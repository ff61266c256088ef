/*
 * Chrome client for an Activity that inherits file-chooser handling unchanged.
 */
package com.xm.busniess.nativeh5.view;

import android.app.Activity;

public class ActivityWebChromeClient extends FileChooserChromeClient {

    public ActivityWebChromeClient(Activity activity) {
        super(activity);
    }
}
