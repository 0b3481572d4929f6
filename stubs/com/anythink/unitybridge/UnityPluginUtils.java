// Stand-in for the ad SDK's Unity bridge: runs plug-in work on the game activity's UI thread.
package com.anythink.unitybridge;

import com.unity3d.player.UnityPlayer;

public class UnityPluginUtils {
    public static void runOnUiThread(Runnable runnable) {
        UnityPlayer.currentActivity.runOnUiThread(runnable);
    }
}
