// Stand-in for the TalkingData analytics agent (an outside service): each event goes to the
// Android log instead of a server.
package com.tendcloud.tenddata;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class TCAgent {
    public static final String TAG = "TCAgent";

    public static void onEvent(Context context, String eventId) {
        Log.i(TAG, eventId);
    }

    public static void onEvent(Context context, String eventId, String label, Map<String, Object> map) {
        Log.i(TAG, eventId + " " + label + " " + map);
    }
}
