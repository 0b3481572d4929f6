/*
 * Declares a native ad view type that only passes its context on to ATNativeAdView.
 */
package cn.cymezo.plugin;

import android.content.Context;

import com.anythink.nativead.api.ATNativeAdView;

public class TopOnNativeLQView extends ATNativeAdView {

    public TopOnNativeLQView(Context context) {
        super(context);
    }
}
