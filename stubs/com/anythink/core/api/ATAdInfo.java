// Stand-in for the ad SDK (an ad service, not rebuilt here): what is known of a shown ad, as JSON.
package com.anythink.core.api;

import org.json.JSONException;
import org.json.JSONObject;

public class ATAdInfo {
    private final String placementId;
    private final String adSourceId;
    private final String title;

    public ATAdInfo(String placementId, String adSourceId, String title) {
        this.placementId = placementId;
        this.adSourceId = adSourceId;
        this.title = title;
    }

    @Override
    public String toString() {
        try {
            return new JSONObject().put("placementId", placementId).put("adSourceId", adSourceId)
                    .put("title", title).toString();
        } catch (JSONException e) {
            return "{}";
        }
    }
}
