// Stand-in for the ad SDK (an ad service, not rebuilt here): extra request info naming the ad
// source that fills a request.
package com.anythink.core.api;

public abstract class ATMediationRequestInfo {
    private String adSourceId;

    public void setAdSourceId(String adSourceId) {
        this.adSourceId = adSourceId;
    }

    public String getAdSourceId() {
        return adSourceId;
    }
}
