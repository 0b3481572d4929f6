// Stand-in for the ad SDK (an ad service, not rebuilt here): one creative, with what a renderer
// shows of it; an express creative also draws its own template.
package com.anythink.nativead.unitgroup.api;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class CustomNativeAd {
    private final String title;
    private final String descriptionText;
    private final String callToActionText;
    private final String adFrom;
    private final String iconImageUrl;
    private final String mainImageUrl;
    private final String adChoiceIconUrl;
    private final boolean nativeExpress;
    /** The size the request that this creative filled asked for. */
    Map<String, Object> localExtra = new HashMap<>();

    public CustomNativeAd(String title, String descriptionText, String callToActionText, String adFrom,
                          String iconImageUrl, String mainImageUrl, String adChoiceIconUrl, boolean nativeExpress) {
        this.title = title;
        this.descriptionText = descriptionText;
        this.callToActionText = callToActionText;
        this.adFrom = adFrom;
        this.iconImageUrl = iconImageUrl;
        this.mainImageUrl = mainImageUrl;
        this.adChoiceIconUrl = adChoiceIconUrl;
        this.nativeExpress = nativeExpress;
    }

    public String getTitle() {
        return title;
    }

    public String getDescriptionText() {
        return descriptionText;
    }

    public String getCallToActionText() {
        return callToActionText;
    }

    public String getAdFrom() {
        return adFrom;
    }

    public String getIconImageUrl() {
        return iconImageUrl;
    }

    public String getMainImageUrl() {
        return mainImageUrl;
    }

    public String getAdChoiceIconUrl() {
        return adChoiceIconUrl;
    }

    public boolean isNativeExpress() {
        return nativeExpress;
    }

    /** The network serves image URLs, never an icon view of its own. */
    public View getAdIconView() {
        return null;
    }

    /** An express creative gives its template; a self-rendered one leaves the main image to the renderer. */
    public View getAdMediaView(View parent, int width) {
        return nativeExpress ? createTemplateView(parent.getContext()) : null;
    }

    /** The network's own drawing of this creative, at least as large as the request asked. */
    public View createTemplateView(Context context) {
        TextView view = new TextView(context);
        view.setText(title + "\n" + descriptionText);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(0xFF3949AB);
        view.setGravity(Gravity.CENTER);
        if (localExtra.get("key_width") instanceof Integer) {
            view.setMinimumWidth((Integer) localExtra.get("key_width"));
        }
        if (localExtra.get("key_height") instanceof Integer) {
            view.setMinimumHeight((Integer) localExtra.get("key_height"));
        }
        return view;
    }
}
