/*
 * Replays a game session against the splash and native ad plug-ins under Robolectric and prints
 * what is on screen after each call, without asserting anything. play() starts an activity, hands
 * it to UnityPlayer.currentActivity and fills AdNetworkStandIn with one splash and two native
 * creatives. It then drives each game call through step(), which runs the call and advances the
 * main looper's clock so posted ad answers and timers fire. step() then prints whether a skip view
 * is present and, through adView(), the native ad's state. All three methods share the activity
 * field, which must be set before the first step.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.cymezo.game.android.splash.UparpuSplashPlugin;
import cn.cymezo.plugin.TopOnNativeLQView;
import cn.cymezo.plugin.TopOnNativePlugin;

import com.anythink.nativead.unitgroup.api.AdNetworkStandIn;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;
import com.music.guess.android.resources.R;
import com.unity3d.player.UnityPlayer;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Plays the game's part: the calls a Unity game makes to the plug-in, with time passing between them. */
@RunWith(RobolectricTestRunner.class)
public class GameExample {
    private Activity activity;

    @Test
    public void play() {
        ShadowLog.stream = System.out;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;
        // Each creative fills one request for its placement, so native-demo can fill exactly two
        // loads: Word Master first, then Tile Match for the load that DestroyNative starts.
        AdNetworkStandIn.addCreative("splash-demo", new CustomNativeAd("Puzzle Quest", "Play free today", "Install",
                "Demo Studio", null, null, null, true));
        AdNetworkStandIn.addCreative("native-demo", new CustomNativeAd("Word Master", "Guess the word, win coins",
                "Play", "Demo Studio", "https://ads.test/icon1.png", "https://ads.test/main1.png", null, false));
        AdNetworkStandIn.addCreative("native-demo", new CustomNativeAd("Tile Match", "Match three tiles",
                "Get", "Demo Studio", "https://ads.test/icon2.png", "https://ads.test/main2.png", null, false));

        UparpuSplashPlugin splash = UparpuSplashPlugin.getInstance();
        step("setSplashParameter(true, splash-demo)", () -> splash.setSplashParameter(true, "splash-demo"), 1);
        // The empty call only moves the clock 5000 ms, so the splash's display time can run out
        // and close it.
        step("the splash's display time passes", () -> { }, 5000);
        // setSplashParameter saved the flag as true, and the splash test expects checkSplash to
        // show a splash from that saved flag.
        step("checkSplash() with the saved settings", splash::checkSplash, 1);
        step("showSplashAd with an empty id", () -> splash.showSplashAd(activity, "", "", "", ""), 1);

        TopOnNativePlugin ads = TopOnNativePlugin.getInstance();
        step("Init(native-demo), SetADWidth(600)", () -> {
            ads.Init("native-demo");
            // With the width set to 600, the native test expects an asked 700 by 400 to come out
            // 600 by 600 at the asked margins.
            ads.SetADWidth(600);
            ads.IsNativeReady(ready -> System.out.println("game's listener: onNativeLoadOver(" + ready + ")"));
        }, 1);
        step("LoadNativeADAutoShow(700, 400, 100, 20, style 1, main_menu)",
                () -> ads.LoadNativeADAutoShow(700, 400, 100, 20, 1, "main_menu"), 1);
        step("a tap on the ad", () -> adView().performClick(), 1);
        step("PauseNative, ResumeNative", () -> {
            ads.PauseNative();
            ads.ResumeNative();
        }, 1);
        // DestroyNative hides the ad and loads the next creative, so the final step shows Tile
        // Match in the same view.
        step("DestroyNative", ads::DestroyNative, 1);
        step("LoadNativeADAutoShow again", () -> ads.LoadNativeADAutoShow(700, 400, 100, 20, 1, "main_menu"), 1);
    }

    /** Runs one call of the game's, lets the time pass, then prints what is on screen. */
    private void step(String name, Runnable call, long millis) {
        System.out.println("\n== " + name);
        call.run();
        // idleFor runs every task due within the given time on the paused main looper, so even 1
        // ms delivers answers that are already posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        ViewGroup content = activity.findViewById(android.R.id.content);
        System.out.println("-- on screen: splash " + (content.findViewById(R.id.skipView) != null ? "shown" : "none"));
        View ad = adView();
        if (ad != null) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) ad.getLayoutParams();
            System.out.println("-- native ad: " + (ad.getVisibility() == View.VISIBLE ? "visible" : "hidden")
                    + ", " + lp.width + "x" + lp.height + " at top " + lp.topMargin + ", left " + lp.leftMargin
                    + ", title '" + ((TextView) ad.findViewById(R.id.native_ad_title)).getText()
                    + "', description '" + ((TextView) ad.findViewById(R.id.native_ad_desc2)).getText() + "'");
        }
    }

    /**
     * Only direct children of the content are searched, and null means no native ad is attached.
     */
    private View adView() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof TopOnNativeLQView) {
                return content.getChildAt(i);
            }
        }
        return null;
    }
}
