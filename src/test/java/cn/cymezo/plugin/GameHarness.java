package cn.cymezo.plugin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import cn.cymezo.game.android.splash.UparpuSplashPlugin;

import com.anythink.nativead.unitgroup.api.CustomNativeAd;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

/** Plays the game's part in the tests: its activity, and what it receives from the plug-in. */
public class GameHarness {

    /** A fresh game: new plug-in singletons and an activity handed to UnityPlayer. */
    public static Activity startGame() throws ReflectiveOperationException {
        // The plug-ins keep their singleton in a static _instance; clearing it gives each test new
        // objects tied to the new activity.
        for (Class<?> plugin : new Class<?>[] {UparpuSplashPlugin.class, TopOnNativePlugin.class}) {
            Field instance = plugin.getDeclaredField("_instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // A new activity for each test, put in UnityPlayer.currentActivity, where the plug-ins'
        // views are looked for.
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        return UnityPlayer.currentActivity;
    }

    /** The JSON events the game received, in order. */
    public static List<JSONObject> events() throws JSONException {
        List<JSONObject> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UnityPlayer.TAG)) {
            // The JSON starts at the first '{'; a message without one makes substring(-1) throw.
            events.add(new JSONObject(item.msg.substring(item.msg.indexOf('{'))));
        }
        return events;
    }

    /** Each event the game received as "eventName position". */
    public static List<String> eventNames() throws JSONException {
        List<String> names = new ArrayList<>();
        for (JSONObject event : events()) {
            // An event without parameters.position throws JSONException here.
            names.add(event.getString("eventName") + " " + event.getJSONObject("parameters").getString("position"));
        }
        return names;
    }

    /**
     * The description is the title plus " desc", so "First" gives "First desc".
     */
    public static CustomNativeAd creative(String title, boolean express) {
        return new CustomNativeAd(title, title + " desc", "Play", "Studio", "https://ads.test/icon.png",
                "https://ads.test/main.png", null, express);
    }

    public static void idle() {
        // Runs what is due now on the main looper without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
