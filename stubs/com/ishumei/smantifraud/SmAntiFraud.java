/* Stand-in for the Shumei anti-fraud SDK (an outside service, not rebuilt): no device id is issued here. */
package com.ishumei.smantifraud;

public class SmAntiFraud {

    public static String getDeviceId() {
        return "";
    }
}
