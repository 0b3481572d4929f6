// Stand-in for the ad SDK's Pangle adapter (an ad service, not rebuilt here): request info for one
// Pangle app and slot.
package com.anythink.network.toutiao;

import com.anythink.core.api.ATMediationRequestInfo;

public class TTATRequestInfo extends ATMediationRequestInfo {
    public TTATRequestInfo(String appId, String slotId, boolean personalTemplate) {
    }
}
