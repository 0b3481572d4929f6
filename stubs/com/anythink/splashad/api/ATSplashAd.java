// Stand-in for the ad SDK (an ad service, not rebuilt here): a splash request, answered later on
// the main looper; a shown splash is dismissed after its display time.
package com.anythink.splashad.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATMediationRequestInfo;
import com.anythink.nativead.unitgroup.api.AdNetworkStandIn;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;

import java.util.HashMap;
import java.util.Map;

public class ATSplashAd {
    public static final long DISPLAY_MILLIS = 5000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String placementId;
    private final ATMediationRequestInfo requestInfo;
    private final ATSplashAdListener listener;
    private Map<String, Object> localExtra = new HashMap<>();
    private CustomNativeAd creative;

    public ATSplashAd(Context context, String placementId, ATMediationRequestInfo requestInfo, ATSplashAdListener listener) {
        this.placementId = placementId;
        this.requestInfo = requestInfo;
        this.listener = listener;
    }

    public void setLocalExtra(Map<String, Object> localExtra) {
        this.localExtra = localExtra;
    }

    public void loadAd() {
        handler.post(() -> {
            // Unlike the real SDK, no network request is made; the creative comes from
            // AdNetworkStandIn.
            creative = AdNetworkStandIn.serve(placementId, localExtra);
            if (creative == null) {
                listener.onNoAdError(AdNetworkStandIn.noFill(placementId));
            } else {
                listener.onAdLoaded();
            }
        });
    }

    public void show(Activity activity, ViewGroup container) {
        ATAdInfo info = new ATAdInfo(placementId, requestInfo == null ? null : requestInfo.getAdSourceId(), creative.getTitle());
        View view = creative.createTemplateView(activity);
        view.setOnClickListener(v -> listener.onAdClick(info));
        container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        listener.onAdShow(info);
        // A splash whose view was taken away before its time is over reports nothing more.
        handler.postDelayed(() -> {
            if (view.isAttachedToWindow()) {
                listener.onAdDismiss(info);
            }
        }, DISPLAY_MILLIS);
    }
}
