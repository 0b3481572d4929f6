/*
 * Checks the splash plug-in: showing, the countdown, taps, skip and timed close, the saved on/off
 * setting, no-fill handling and staying above a native ad. Every test starts a fresh game and uses
 * its own placement id, so creatives that another test leaves in AdNetworkStandIn's static queues
 * are never served to it. idle() runs the main looper so posted ad answers arrive, and GameHarness
 * reads back from the log the events the game received.
 */
package cn.cymezo.game.android.splash;

import static cn.cymezo.plugin.GameHarness.creative;
import static cn.cymezo.plugin.GameHarness.eventNames;
import static cn.cymezo.plugin.GameHarness.events;
import static cn.cymezo.plugin.GameHarness.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.cymezo.plugin.GameHarness;
import cn.cymezo.plugin.TopOnNativePlugin;

import com.anythink.nativead.unitgroup.api.AdNetworkStandIn;
import com.anythink.splashad.api.ATSplashAd;
import com.music.guess.android.resources.R;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UparpuSplashPluginTest {
    private Activity activity;
    private ViewGroup content;

    @Before
    public void setUp() throws Exception {
        activity = GameHarness.startGame();
        content = activity.findViewById(android.R.id.content);
    }

    /**
     * The splash is the direct child of the content that holds a skipView; null means none is up.
     */
    private ViewGroup splash() {
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i).findViewById(R.id.skipView) != null) {
                return (ViewGroup) content.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void showSplashAdShowsTheAdCountsDownAndClosesOnSkip() throws Exception {
        AdNetworkStandIn.addCreative("splash-1", creative("Splash", true));
        // The test expects the splash container to be attached at once, while the ad view only
        // lands in contentView after idle().
        UparpuSplashPlugin.getInstance().showSplashAd(activity, "splash-1", "app-9", "slot-9", "source-9");
        assertNotNull(splash());
        idle();

        ViewGroup contentView = splash().findViewById(R.id.contentView);
        assertEquals(1, contentView.getChildCount());
        TextView skipView = splash().findViewById(R.id.skipView);
        // The countdown text starts at 5 s and drops to 4 s once 1000 ms of clock have passed.
        assertEquals("跳过广告(5s)", skipView.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals("跳过广告(4s)", skipView.getText().toString());
        // The last showSplashAd argument reaches the game inside callbackInfo, which is a JSON
        // string, so the check searches its text.
        String callbackInfo = events().get(0).getJSONObject("atadInfoParameters").getString("callbackInfo");
        assertTrue(callbackInfo, callbackInfo.contains("\"adSourceId\":\"source-9\""));

        // The ad tap only reports a click, and the splash stays up until the skip tap, giving
        // show, click and close in that order.
        contentView.getChildAt(0).performClick();
        skipView.performClick();
        assertNull(splash());
        assertEquals(List.of("Uparpu_Splash_Show onSplashShow", "Uparpu_Splash_Click onSplashClick",
                "Uparpu_Splash_Close onSplashClose"), eventNames());
    }

    @Test
    public void setSplashParameterSavesAndShowsOnlyOnTurningOnAndCheckSplashFollowsTheSavedFlag() throws Exception {
        UparpuSplashPlugin plugin = UparpuSplashPlugin.getInstance();
        plugin.checkSplash();
        assertNull(splash());

        AdNetworkStandIn.addCreative("splash-2", creative("Splash", true));
        plugin.setSplashParameter(true, "splash-2");
        SharedPreferences data = activity.getSharedPreferences("data", Context.MODE_PRIVATE);
        assertTrue(data.getBoolean("enableSplash", false));
        assertEquals("splash-2", data.getString("splashID", null));
        assertNotNull(splash());
        idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ATSplashAd.DISPLAY_MILLIS));
        assertNull(splash());
        assertEquals(List.of("Uparpu_Splash_Show onSplashShow", "Uparpu_Splash_Close onSplashClose"), eventNames());

        // The flag is already on, so saving it again shows nothing, and checkSplash then shows a
        // splash from the saved flag.
        plugin.setSplashParameter(true, "splash-2");
        assertNull(splash());
        plugin.checkSplash();
        assertNotNull(splash());
    }

    @Test
    public void noFillClosesTheSplashAndFreesTheLockForTheNextRequest() throws Exception {
        UparpuSplashPlugin plugin = UparpuSplashPlugin.getInstance();
        plugin.showSplashAd(activity, "", "", null, null);
        AdNetworkStandIn.addCreative("splash-3", creative("Splash", true));
        // This request comes while the empty-id one is still pending and is expected to be
        // dropped: there is one container and a single close from the no-fill, and the splash-3
        // creative waits for the next call.
        plugin.showSplashAd(activity, "splash-3", "", null, null);
        assertEquals(1, content.getChildCount());
        idle();
        assertNull(splash());
        assertEquals(List.of("Uparpu_Splash_Close onSplashClose"), eventNames());

        plugin.showSplashAd(activity, "splash-3", "", null, null);
        idle();
        assertNotNull(splash());
        // events().get(1) is the show of that next call, and its null ad source id leaves
        // adSourceId out of the event.
        assertFalse(events().get(1).toString().contains("adSourceId"));
    }

    @Test
    public void bringToFrontKeepsTheSplashAboveANativeAdAddedLater() throws Exception {
        AdNetworkStandIn.addCreative("splash-4", creative("Splash", true));
        AdNetworkStandIn.addCreative("native-4", creative("Native", false));
        UparpuSplashPlugin.getInstance().showSplashAd(activity, "splash-4", null, null, null);
        TopOnNativePlugin.getInstance().Init("native-4");
        idle();
        TopOnNativePlugin.getInstance().LoadNativeADAutoShow(700, 400, 0, 0, 0, "home");
        assertEquals(2, content.getChildCount());
        // The native ad is added after the splash, yet the splash is expected to be the last
        // child, drawn on top.
        assertSame(splash(), content.getChildAt(1));
    }
}
