// Stand-in for the ad SDK (an ad service, not rebuilt here): the SDK's log switch.
package com.anythink.core.api;

public class ATSDK {
    /**
     * Does nothing in this stub; the real SDK turns its network debug logging on or off with this
     * flag.
     */
    public static void setNetworkLogDebug(boolean debug) {
    }
}
