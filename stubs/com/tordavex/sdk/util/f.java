/* Stand-in for the TordaVex patch SDK's patch gate: no patch is taken on an ignored channel. */
package com.tordavex.sdk.util;

import com.tordavex.sdk.TordaVex;

public class f {

    public static boolean b() {
        return TordaVex.getInstance() != null && TordaVex.getInstance().isChannelIgnored();
    }
}
