package cn.cymezo.plugin;

/**
 * Told whether a native ad is loaded. The game implements it and hands it in through a Unity
 * proxy.
 */
public interface TopOnNativeListener {
    /**
     * ready is false after a failed load and true once an ad has loaded.
     */
    void onNativeLoadOver(boolean ready);
}
