/*
 * Checks the native ad plug-in: loading, showing at a size and position, both layout styles,
 * express and self-rendered creatives, destroy and reload, the readiness listener, and the static
 * helpers pxFromDp and setAllParentsClip. Each test starts a fresh game, uses its own placement id
 * and fills AdNetworkStandIn through fill(). Loads are answered on the main looper, so a test
 * calls idle() before it relies on an answer.
 */
package cn.cymezo.plugin;

import static cn.cymezo.plugin.GameHarness.creative;
import static cn.cymezo.plugin.GameHarness.eventNames;
import static cn.cymezo.plugin.GameHarness.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.anythink.nativead.api.NativeAd;
import com.anythink.nativead.unitgroup.api.AdNetworkStandIn;
import com.music.guess.android.resources.R;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TopOnNativePluginTest {
    private Activity activity;
    private TopOnNativePlugin plugin;
    /**
     * Collects, in order, each value the IsNativeReady listener receives; JUnit builds a new test
     * object for each test, so the list starts empty every time.
     */
    private final List<Boolean> ready = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        activity = GameHarness.startGame();
        plugin = TopOnNativePlugin.getInstance();
    }

    /**
     * Each title becomes one creative, so the number of titles is how many requests the placement
     * can fill, in the given order.
     */
    private void fill(String placementId, boolean express, String... titles) {
        for (String title : titles) {
            AdNetworkStandIn.addCreative(placementId, creative(title, express));
        }
    }

    private int visibility(int id) {
        return plugin.anyThinkNativeAdView.findViewById(id).getVisibility();
    }

    private String text(int id) {
        return ((TextView) plugin.anyThinkNativeAdView.findViewById(id)).getText().toString();
    }

    @Test
    public void loadNativeAdAutoShowAddsTheAdOnceAtTheAskedSizeAndReportsShowAndClick() throws Exception {
        fill("native-1", false, "First", "Second");
        plugin.Init("native-1");
        idle();
        plugin.SetADWidth(600);
        plugin.LoadNativeADAutoShow(700, 400, 100, 20, 1, "home");

        ViewGroup content = activity.findViewById(android.R.id.content);
        assertSame(content, plugin.anyThinkNativeAdView.getParent());
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) plugin.anyThinkNativeAdView.getLayoutParams();
        // SetADWidth(600) replaces the asked width and the height follows it: 700 by 400 comes out
        // 600 by 600, with top 100 and left 20 kept as margins.
        assertEquals(List.of(600, 600, 100, 20), List.of(params.width, params.height, params.topMargin, params.leftMargin));
        assertEquals("First", text(R.id.native_ad_title));
        assertEquals("First desc", text(R.id.native_ad_desc2));
        plugin.anyThinkNativeAdView.performClick();
        assertEquals(List.of("Uparpu_Native_Show home", "Uparpu_Native_Click home"), eventNames());
        assertEquals("Uparpu_Native_Show UserNative {position=home}", ShadowLog.getLogsForTag(TCAgent.TAG).get(0).msg);

        plugin.DestroyNative();
        idle();
        plugin.LoadNativeADAutoShow(700, 400, 100, 20, 1, "home");
        // The reload started by DestroyNative fills with Second, and showing again reuses the one
        // view already in the content.
        assertEquals(1, content.getChildCount());
        assertEquals("Second", text(R.id.native_ad_title));
    }

    @Test
    public void loadFailureTellsTheGameAndTheListenerAndALaterLoadTellsReady() throws Exception {
        plugin.Init("native-2");
        plugin.IsNativeReady(ready::add);
        idle();
        // Nothing fills native-2, so the Init load fails. One false comes from IsNativeReady at
        // once and the other when the failure arrives, and the game gets a LoadFail event at
        // position preload.
        assertEquals(List.of(false, false), ready);
        assertEquals(List.of("Uparpu_NativeLoadFail preload"), eventNames());

        plugin.DestroyNative();
        idle();
        fill("native-2", false, "First");
        plugin.LoadNativeAD("menu");
        idle();
        plugin.IsNativeReady(ready::add);
        // The third false is the failed load that DestroyNative starts. The first true is
        // LoadNativeAD's fill, and the last is the second IsNativeReady answering at once.
        assertEquals(List.of(false, false, false, true, true), ready);
    }

    @Test
    public void destroyHidesTheAdAndLoadsTheNextAndPauseResumeReachTheShownAd() throws Exception {
        fill("native-3", false, "First", "Second");
        plugin.Init("native-3");
        idle();
        plugin.LoadNativeADAutoShow(700, 400, 0, 0, 0, "home");
        plugin.PauseNative();
        plugin.ResumeNative();
        assertEquals("onPause First", ShadowLog.getLogsForTag(NativeAd.TAG).get(0).msg);
        assertEquals("onResume First", ShadowLog.getLogsForTag(NativeAd.TAG).get(1).msg);

        plugin.IsNativeReady(ready::add);
        plugin.DestroyNative();
        // The ad is hidden at once, before the looper runs; the load that DestroyNative starts
        // then fills with Second after idle(), which gives the second true.
        assertEquals(View.GONE, plugin.anyThinkNativeAdView.getVisibility());
        idle();
        assertEquals(List.of(true, true), ready);
    }

    @Test
    @Config(qualifiers = "440dpi")
    public void pxFromDpTruncatesAndSetAllParentsClipReachesEveryAncestor() {
        // 440 dpi is a density of 440 / 160 = 2.75, so 10 dp is 27.5 px, which is truncated to 27
        // rather than rounded to 28.
        assertEquals(27, TopOnNativePlugin.pxFromDp(activity, 10));

        FrameLayout outer = new FrameLayout(activity);
        FrameLayout inner = new FrameLayout(activity);
        View view = new View(activity);
        outer.addView(inner);
        inner.addView(view);
        // Both ancestors, not only the direct parent, are expected to lose clipChildren and
        // clipToPadding.
        TopOnNativePlugin.setAllParentsClip(view, false);
        assertEquals(List.of(false, false, false, false), List.of(outer.getClipChildren(), outer.getClipToPadding(),
                inner.getClipChildren(), inner.getClipToPadding()));
    }

    @Test
    public void loadsOneAtATimeAndNotWithTwoAdsCached() {
        fill("native-5", false, "First", "Second", "Third");
        plugin.Init("native-5");
        // IsNativeReady answers false at once. The first LoadNativeAD comes while Init's load is
        // pending and adds none, and the second loads Second. The third finds two ads cached and
        // loads nothing, so only two trues follow.
        plugin.IsNativeReady(ready::add);
        plugin.LoadNativeAD("menu");
        idle();
        plugin.LoadNativeAD("menu");
        idle();
        plugin.LoadNativeAD("menu");
        idle();
        assertEquals(List.of(false, true, true), ready);
    }

    @Test
    public void expressAdsAskForTheirSizeAndDrawTheirOwnTemplate() {
        fill("native-6", true, "First", "Second");
        fill("native-6", false, "Third");
        plugin.Init("native-6");
        idle();
        // The express template takes its minimum size from the request, so an asked 700 by 850
        // gives 700 by 830, and the self-rendered image, button, description and logo are hidden.
        plugin.LoadNativeADAutoShow(700, 850, 0, 0, 0, "home");

        FrameLayout fill = plugin.anyThinkNativeAdView.findViewById(R.id.native_ad_content_image_Fill);
        assertEquals(List.of(700, 830), List.of(fill.getChildAt(0).getMinimumWidth(), fill.getChildAt(0).getMinimumHeight()));
        assertEquals(List.of(View.VISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE),
                List.of(visibility(R.id.native_ad_content_image_Fill), visibility(R.id.native_ad_content_image_area),
                        visibility(R.id.native_ad_install_btn2), visibility(R.id.native_ad_desc),
                        visibility(R.id.native_self_adlogo)));

        plugin.DestroyNative();
        idle();
        // DestroyNative loads the express Second and LoadNativeAD loads the self-rendered Third.
        // The next show takes Second, and the one after takes Third, which fills the image area
        // and puts one view in the icon frame.
        plugin.LoadNativeAD("menu");
        idle();
        plugin.LoadNativeADAutoShow(700, 850, 0, 0, 1, "home");
        assertEquals(View.INVISIBLE, visibility(R.id.native_ad_desc2));
        plugin.LoadNativeADAutoShow(700, 850, 0, 0, 1, "home");
        FrameLayout icon = plugin.anyThinkNativeAdView.findViewById(R.id.native_ad_image);
        assertEquals(List.of(View.VISIBLE, 1), List.of(visibility(R.id.native_ad_content_image_area), icon.getChildCount()));
    }

    @Test
    public void styleZeroIsSeamlessAndStyleOneSetsTheImageApartFromTheButtonStrip() {
        fill("native-7", false, "First", "Second");
        plugin.Init("native-7");
        idle();
        // Style 0 shows desc and install_btn2 and hides desc2, install_btn and the express fill.
        // Style 1 swaps them and adds the button strip, which is 200 high at top margin 960 for an
        // asked 700 by 800.
        plugin.LoadNativeADAutoShow(700, 800, 0, 0, 0, "home");
        assertEquals(List.of(View.VISIBLE, View.INVISIBLE, View.VISIBLE, View.INVISIBLE, View.INVISIBLE),
                List.of(visibility(R.id.native_ad_desc), visibility(R.id.native_ad_desc2),
                        visibility(R.id.native_ad_install_btn2), visibility(R.id.native_ad_install_btn),
                        visibility(R.id.native_ad_content_image_Fill)));

        plugin.DestroyNative();
        idle();
        plugin.LoadNativeADAutoShow(700, 800, 0, 0, 1, "home");
        assertEquals(List.of(View.INVISIBLE, View.VISIBLE, View.INVISIBLE, View.VISIBLE, View.VISIBLE),
                List.of(visibility(R.id.native_ad_desc), visibility(R.id.native_ad_desc2),
                        visibility(R.id.native_ad_install_btn2), visibility(R.id.native_ad_install_btn),
                        visibility(R.id.native_ad_install_btnBG)));
        RelativeLayout.LayoutParams strip = (RelativeLayout.LayoutParams)
                plugin.anyThinkNativeAdView.findViewById(R.id.native_ad_install_btnBG).getLayoutParams();
        assertEquals(List.of(200, 960), List.of(strip.height, strip.topMargin));
    }

    @Test
    public void autoShowWithNothingCachedShowsTheLastAdOrNothingAndShowWithoutCacheSaysSo() throws Exception {
        plugin.Init("native-8");
        idle();
        fill("native-8", false, "First");
        // With nothing cached, auto-show waits: the view is not attached yet, and it appears once
        // a load answers after idle().
        plugin.LoadNativeADAutoShow(700, 400, 0, 0, 0, "home");
        assertNull(plugin.anyThinkNativeAdView.getParent());
        idle();
        assertEquals(View.VISIBLE, plugin.anyThinkNativeAdView.getVisibility());

        plugin.DestroyNative();
        idle();
        // After DestroyNative's load fails, auto-show with nothing cached shows the last ad again
        // and reports Show at the new position, shop.
        plugin.LoadNativeADAutoShow(700, 400, 0, 0, 0, "shop");
        assertEquals(View.VISIBLE, plugin.anyThinkNativeAdView.getVisibility());
        assertEquals(List.of("Uparpu_NativeLoadFail preload", "Uparpu_Native_Show home",
                "Uparpu_NativeLoadFail preload", "Uparpu_Native_Show shop"), eventNames().subList(0, 4));

        // ShowNativeAD with nothing cached answers with a toast saying the placement has no cache.
        plugin.ShowNativeAD(700, 400, 0, 0, "shop");
        assertEquals("this placement no cache!", ShadowToast.getTextOfLatestToast());
    }
}
