// Stand-in for the ad SDK (an ad service, not rebuilt here): one loaded native ad, drawn by the
// app's renderer; it reports its impression and taps to the event listener until destroyed.
package com.anythink.nativead.api;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.anythink.core.api.ATAdInfo;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;

public class NativeAd {
    public static final String TAG = "NativeAd";
    private final Context context;
    private final String placementId;
    private final CustomNativeAd creative;
    private ATNativeEventListener listener;

    NativeAd(Context context, String placementId, CustomNativeAd creative) {
        this.context = context;
        this.placementId = placementId;
        this.creative = creative;
    }

    public void setNativeEventListener(ATNativeEventListener listener) {
        this.listener = listener;
    }

    public void renderAdView(ATNativeAdView adView, ATNativeAdRenderer<CustomNativeAd> renderer) {
        View view = renderer.createView(context, 0);
        adView.removeAllViews();
        adView.addView(view);
        renderer.renderAdView(view, creative);
    }

    public void prepare(ATNativeAdView adView) {
        ATAdInfo info = new ATAdInfo(placementId, null, creative.getTitle());
        adView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onAdClicked(adView, info);
            }
        });
        if (listener != null) {
            listener.onAdImpressed(adView, info);
        }
    }

    public void destory() {
        listener = null;
    }

    public void onPause() {
        Log.i(TAG, "onPause " + creative.getTitle());
    }

    public void onResume() {
        Log.i(TAG, "onResume " + creative.getTitle());
    }
}
