// Stand-in for the ad SDK (an ad service, not rebuilt here): a native request, answered later on
// the main looper; loaded ads wait in the SDK's cache for their placement until handed out once.
package com.anythink.nativead.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.anythink.nativead.unitgroup.api.AdNetworkStandIn;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

public class ATNative {
    private static final Map<String, Deque<NativeAd>> loaded = new HashMap<>();
    private final Context context;
    private final String placementId;
    private final ATNativeNetworkListener listener;
    private Map<String, Object> localExtra = new HashMap<>();

    public ATNative(Context context, String placementId, ATNativeNetworkListener listener) {
        this.context = context;
        this.placementId = placementId;
        this.listener = listener;
    }

    public void setLocalExtra(Map<String, Object> localExtra) {
        this.localExtra = localExtra;
    }

    public void makeAdRequest() {
        new Handler(Looper.getMainLooper()).post(() -> {
            CustomNativeAd creative = AdNetworkStandIn.serve(placementId, localExtra);
            if (creative == null) {
                listener.onNativeAdLoadFail(AdNetworkStandIn.noFill(placementId));
                return;
            }
            loaded.computeIfAbsent(placementId, id -> new ArrayDeque<>()).add(new NativeAd(context, placementId, creative));
            listener.onNativeAdLoaded();
        });
    }

    public NativeAd getNativeAd() {
        Deque<NativeAd> ads = loaded.get(placementId);
        return ads == null ? null : ads.poll();
    }
}
