// Stand-in for the ad network behind the SDK (an ad service, not rebuilt here): each creative put
// in for a placement fills one request; a placement with none left answers no fill.
package com.anythink.nativead.unitgroup.api;

import com.anythink.core.api.AdError;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

public class AdNetworkStandIn {
    private static final Map<String, Deque<CustomNativeAd>> creatives = new HashMap<>();

    /** What the example and the tests fill the network with. */
    public static void addCreative(String placementId, CustomNativeAd creative) {
        creatives.computeIfAbsent(placementId, id -> new ArrayDeque<>()).add(creative);
    }

    /** The next creative for the placement, taking the request's size, or null: no fill. */
    public static CustomNativeAd serve(String placementId, Map<String, Object> localExtra) {
        Deque<CustomNativeAd> queue = creatives.get(placementId);
        CustomNativeAd creative = queue == null ? null : queue.poll();
        if (creative != null) {
            creative.localExtra = localExtra;
        }
        return creative;
    }

    public static AdError noFill(String placementId) {
        return new AdError("4001", "no fill for placement '" + placementId + "'");
    }
}
