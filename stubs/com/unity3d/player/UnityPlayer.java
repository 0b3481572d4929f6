// Stand-in for Unity's UnityPlayer (the engine that loads this plug-in, not rebuilt here): the game
// sets currentActivity, and each message sent to the game is written to the Android log.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
    public static final String TAG = "UnityPlayer";
    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i(TAG, gameObject + " " + method + " " + message);
    }
}
