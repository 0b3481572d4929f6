/*
 * Drives native ad loading and display for a Unity game through one shared instance: Unity calls
 * Init once, then load, show, destroy and readiness calls, most of which post their work to the UI
 * thread. LoadNativeAD builds a new ATNative request for each load. Its loaded callback bumps
 * loadSuccessCount, reports to the ready listener and, when auto-show is on, calls ShowNativeAD.
 * ShowNativeAD takes the cached ad and renders it with TopOnNativeRender into one reused
 * ATNativeAdView, which is added to the activity on its first show; ShowLastNativeAD re-displays
 * the previous ad while a new one loads. The geometry fields are shared state written by the
 * auto-show call and read by later loads and shows, and impressions, clicks and load failures go
 * to EventAgent.
 */
package cn.cymezo.plugin;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.cymezo.game.android.splash.UparpuSplashPlugin;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;
import com.anythink.nativead.api.ATNative;
import com.anythink.nativead.api.ATNativeAdView;
import com.anythink.nativead.api.ATNativeEventListener;
import com.anythink.nativead.api.ATNativeNetworkListener;
import com.anythink.nativead.api.NativeAd;
import com.anythink.unitybridge.UnityPluginUtils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.stetho.Stetho;
import com.music.guess.android.resources.R;
import com.tendcloud.tenddata.TCAgent;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps all ad state in instance fields, so callers must go through getInstance to share it.
 */
public class TopOnNativePlugin {
    /**
     * Activity captured by Init; it is null before Init, and then EventAgent sends nothing.
     */
    private Context showContext;
    private static TopOnNativePlugin _instance;
    /**
     * Replaced by each request LoadNativeAD starts; ShowNativeAD reads the cached ad from
     * whichever request was made last.
     */
    ATNative upArapuNatives;

    String nativePlacementId = "YOUR_NATIVE_PLACEMENT_ID";
    /**
     * When true, each load passes the working width and the height minus 20 as local extras.
     */
    Boolean isNativeExpress = true;//是否模板渲染广告

    Boolean IsDebug; //SDK 打开模式
    Boolean IsAutoShow = false;
    Boolean IsLoading = false;
    /**
     * Counts loads that succeeded but are not yet consumed; only DestroyNative decrements it, and
     * never below zero.
     */
    int loadSuccessCount = 0;
    /**
     * Forced width, height and left in pixels; 0 means not forced, and CheckADSize copies only the
     * nonzero values over the working geometry.
     */
    int forceAdWidth = 0;
    int forceAdHeight = 0;
    int forceAdLeft = 0;
    /**
     * Working geometry in pixels used by load extras and shows; these defaults apply until
     * LoadNativeADAutoShow sets new values.
     */
    int adwidth = 700;
    int adheight = 850;
    int adtop;
    int adleft;
    /**
     * ShowNativeAD resets any value other than 1 to 0.
     */
    int adStyle;//0 无缝标准 1 图片隔开样式
    /**
     * Created once by the first LoadNativeAD and reused for every later ad; it is GONE while
     * loading and VISIBLE once shown.
     */
    ATNativeAdView anyThinkNativeAdView;
    /**
     * mNativeAd is the ad currently rendered; lastNativeAd points at the same ad after a show and
     * is destroyed when the next one replaces it.
     */
    NativeAd mNativeAd,lastNativeAd;
    /**
     * Replaced on each load, then passed to renderAdView by ShowNativeAD.
     */
    TopOnNativeRender anyThinkRender;
    /**
     * Set by IsNativeReady and told the result of every later load.
     */
    TopOnNativeListener readyCallBack;

    /**
     * Creates the shared instance lazily on the first call and returns that same instance
     * afterwards.
     */
    public static TopOnNativePlugin getInstance() {
        if (null == _instance) {
            _instance = new TopOnNativePlugin();
        }
        return _instance;
    }

    /// <summary>
    /// 初始化 SDK.
    /// </summary>
    /// <param name="nativeKey">native 广告位ad key</param>
    public void Init(String nativeKey) {
        // Must run before the other calls, since showContext stays null until here. Fresco is
        // initialized because TopOnNativeRender draws images with SimpleDraweeView, and the last
        // call preloads one ad under the position "preload".
        nativePlacementId = nativeKey;
        showContext = UnityPlayer.currentActivity;
        IsDebug = false;
        ATSDK.setNetworkLogDebug(IsDebug);
        Stetho.initializeWithDefaults(showContext);
        Fresco.initialize(showContext);
        LoadNativeAD("preload");
    }
    /// <summary>
    /// 设置native广告的高度，单位为像素（0：不强制设置）
    /// </summary>
    /// <param name="height">高度，单位为像素</param>
    public void SetADHeight(int height) {
        forceAdHeight = height;
    }
    /// <summary>
    /// 设置native广告的宽度，单位为像素（0：不强制设置）
    /// </summary>
    /// <param name="width">宽度，单位为像素</param>
    public void SetADWidth(int width) {
        forceAdWidth = width;
    }
    /// <summary>
    /// 设置native广告的左边距离，单位为像素（0：不强制设置）
    /// </summary>
    /// <param name="left">左边距离，单位为像素</param>
    public void SetADLeft(int left) {
        forceAdLeft = left;
    }
    /**
     * Applies the nonzero forced values over the working geometry: with forceAdHeight 600 and
     * forceAdWidth 0, a requested 700 by 850 becomes 700 by 600.
     */
    private void CheckADSize() {
        if (forceAdWidth != 0) {
            adwidth = forceAdWidth;
        }
        if (forceAdHeight != 0) {
            adheight = forceAdHeight;
        }
        if (forceAdLeft != 0) {
            adleft = forceAdLeft;
        }
    }
    /// <summary>
    /// 加载并展示 native 广告.
    /// </summary>
    public void LoadNativeADAutoShow(int _width, int _height, int _top, int _left, int _adStyle, String position) {
        // Stores the requested geometry, lets forced values override it, and turns auto-show on so
        // the next loaded callback also shows the ad. With an unconsumed load it shows right away.
        // Otherwise it starts a load and meanwhile re-displays the previous ad, which does nothing
        // when no ad has been shown yet.
        UnityPluginUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adwidth = _width;
                adheight =_height;
                adtop = _top;
                adleft = _left;
                adStyle = _adStyle;
                CheckADSize();
                IsAutoShow = true;
                if (loadSuccessCount > 0) {
                    ShowNativeAD(adwidth, adheight, adtop, adleft, position);
                }else {
                    LoadNativeAD(position);
                    ShowLastNativeAD(adwidth, adheight, adtop, adleft, position);
                }

            }
        });
    }

    /// <summary>
    /// 加载 native 广告.
    /// </summary>
    public void LoadNativeAD(final String position) {
        UnityPluginUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                //判断是否正在加载
                if (IsLoading) {
                    // A request is already in flight; its loaded or failed callback clears the
                    // flag, so calls made until then return here.
                    if (IsDebug) {
                        Toast.makeText(showContext, "IsLoading", Toast.LENGTH_LONG).show();
                    }
                    return;
                } else {
                    //超过1个广告不重复加载
                    if (loadSuccessCount > 1) {
                        // Two or more unconsumed loads already exist, so a request starts only
                        // while the count is 0 or 1.
                        if (IsDebug) {
                            Toast.makeText(showContext, "loadSuccessCount > 1", Toast.LENGTH_LONG).show();
                        }
                        return;
                    }
                    // Set before the request is made so that overlapping calls return early above.
                    IsLoading = true;
                    CheckADSize();

                    // A fresh renderer and request for every load; the callbacks below capture
                    // position, so an auto-show after this load reports its events under that
                    // position.
                    anyThinkRender = new TopOnNativeRender(showContext);
                    upArapuNatives = new ATNative(showContext, nativePlacementId, new ATNativeNetworkListener() {
                        @Override
                        public void onNativeAdLoaded() {
                             IsLoading = false;
                             loadSuccessCount++;
                             if (IsDebug) {
                                 Log.i("TopOnNative","onNativeAdLoaded");
                                 Toast.makeText(showContext, "load success...", Toast.LENGTH_LONG).show();
                             }

                             if (readyCallBack != null) {
                                 readyCallBack.onNativeLoadOver(true);
                             }

                            // Auto-show uses the geometry fields as they stand when the load
                            // finishes, not as they were when it started.
                            if (IsAutoShow) {
                                ShowNativeAD(adwidth, adheight, adtop, adleft, position);
                            }
                        }
                        @Override
                        public void onNativeAdLoadFail(final AdError adError) {
                            // The ready callback is always told false on failure.
                            IsLoading = false;

                            if (IsDebug) {
                                Log.i("TopOnNative","onNativeAdLoadFail, " + adError.printStackTrace());
                                Toast.makeText(showContext, "load fail...：" + adError.printStackTrace(), Toast.LENGTH_LONG).show();
                            }

                            if (readyCallBack != null) {
                                readyCallBack.onNativeLoadOver(false);
                            }

                            // Failures are also reported to analytics under the position that
                            // asked for the load.
                            EventAgent("Uparpu_NativeLoadFail", position, null);
                        }
                    });
                    // The shared view is created only once; clipping is turned off so its children
                    // may draw outside its bounds.
                    if (anyThinkNativeAdView == null) {
                        anyThinkNativeAdView = new TopOnNativeLQView(showContext);
                        anyThinkNativeAdView.setClipChildren(false);
                    }

                    // Hidden until ShowNativeAD or ShowLastNativeAD makes it visible.
                    anyThinkNativeAdView.setVisibility(View.GONE);

                    Map<String,Object> customRule = new HashMap<>();
                    customRule.put("age", "22");
                    customRule.put("sex", "lady");

                    if (isNativeExpress){
                        // For template ads the size hint is the working size with 20 pixels taken
                        // off the height, so 700 by 850 sends 700 by 830.
                        Map<String,Object> networkSpecificMap = new HashMap<>();
                        networkSpecificMap.put("key_width", adwidth);
                        networkSpecificMap.put("key_height", (adheight - 20));
                        upArapuNatives.setLocalExtra(networkSpecificMap);
                    }

                    // Starts the network request; the listener above receives the outcome.
                    upArapuNatives.makeAdRequest();

                }
            }
        });
    }

    /**
     * Converts dp to pixels by the screen density and truncates the fraction: 3 dp at density 1.5
     * gives 4.5, which is returned as 4.
     */
    public static int pxFromDp(Context context, float dpi) {
        float density  = context.getResources().getDisplayMetrics().density;
        return (int)(dpi * density);
    }

    /**
     * Walks up from v while each parent is a ViewGroup, setting both clip flags on every ancestor.
     * It stops at the first parent that is not a ViewGroup and leaves v itself unchanged.
     */
    public static void setAllParentsClip(View v, boolean enabled) {
        while (v.getParent() != null && v.getParent() instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) v.getParent();
            viewGroup.setClipChildren(enabled);
            viewGroup.setClipToPadding(enabled);
            v = viewGroup;
        }
    }

    /**
     * Reports one event in two ways: to TCAgent with the position as its only attribute, and to
     * Unity as JSON.
     */
    public void EventAgent(String eventName,String position, ATAdInfo atAdInfo) {
        if (showContext == null) {
            return;
        }
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        hashMap.put("position", position);
        TCAgent.onEvent(showContext, eventName, "UserNative",hashMap);

        try {
            // The Unity payload has the shape {eventName, parameters:{position}}. It gains
            // atadInfoParameters.callbackInfo only when ad info is given, as for impressions and
            // clicks but not for load failures.
            JSONObject eventJson = new JSONObject();
            eventJson.put("eventName", eventName);
            JSONObject parameters = new JSONObject();
            parameters.put("position", position);
            eventJson.put("parameters", parameters);
            if (atAdInfo != null) {
                JSONObject atAdInfoParameters = new JSONObject();
                atAdInfoParameters.put("callbackInfo", atAdInfo);

                eventJson.put("atadInfoParameters", atAdInfoParameters);
            }
            // Delivered to the method NativeTrackEvent on the Unity object DataTrackingManager; a
            // JSON error only prints its trace, and by then the TCAgent event has already been
            // sent.
            UnityPlayer.UnitySendMessage("DataTrackingManager","NativeTrackEvent", eventJson.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /// <summary>
    /// 加载并显示上一个广告 当第一次启动没有广告的时候需要.
    /// </summary>
    public void ShowLastNativeAD(int width, int height, int top, int left, String position) {
        // Nothing can be shown before the first ShowNativeAD has stored an ad, or before the first
        // load has created the view.
        if (lastNativeAd == null || anyThinkNativeAdView == null) {
            if (IsDebug) {
                Toast.makeText(showContext, "ShowLastNativeAD faile", Toast.LENGTH_LONG).show();
            }
            return;
        }

        // Re-registers the listener so impressions and clicks on the old ad are reported under the
        // new position.
        lastNativeAd.setNativeEventListener(new ATNativeEventListener() {
            @Override
            public void onAdImpressed(ATNativeAdView view, ATAdInfo entity) {
                EventAgent("Uparpu_Native_Show", position, entity);
            }
            /**
             * This method will be invoked when the ad in the ad view has been clicked.
             * @param entity the details of this ad.
             */
            @Override
            public void onAdClicked(ATNativeAdView view, ATAdInfo entity) {
                EventAgent("Uparpu_Native_Click", position, entity);
            }

            /**
             * This method will be invoked when the ad in the ad view has started playing.
             */
            @Override
            public void onAdVideoStart(ATNativeAdView view) {
                Log.i("TopOnNative","native ad onAdVideoStart--------");
            }

            /**
             * This method will be invoked when the ad in the ad view has finished playing.
             */
            @Override
            public void onAdVideoEnd(ATNativeAdView view) {
                Log.i("TopOnNative","native ad onAdVideoEnd--------");
            }

            /**
             * This method will be invoked when the ad in the ad view has been played to a certain progress.
             * @param i the progress value.
             */
            @Override
            public void onAdVideoProgress(ATNativeAdView view, int i) {
                Log.i("TopOnNative","native ad onAdVideoProgress--------:" + i);
            }


        });


        //加载并展示上一次广告
        anyThinkNativeAdView.setVisibility(View.VISIBLE);
        // No renderAdView call here; the shared view keeps whatever was last rendered into it, and
        // prepare binds the old ad to it again.
        lastNativeAd.prepare(anyThinkNativeAdView);

        // Reuses the view's existing frame params and changes only the width and margins, so the
        // height set by the last ShowNativeAD stays.
        FrameLayout.LayoutParams viewMargin = (FrameLayout.LayoutParams) anyThinkNativeAdView.getLayoutParams();
        viewMargin.width = width;
        viewMargin.topMargin = top;
        viewMargin.leftMargin = left;
        anyThinkNativeAdView.setLayoutParams(viewMargin);

        RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        adheight);
        // The background inside the layout is sized to the full width and to the adheight field
        // rather than to the height argument.
        final FrameLayout parentLayout = anyThinkNativeAdView.findViewById(R.id.native_self_adBG);
        parentLayout.setLayoutParams(layoutParams);
    }

    /// <summary>
    /// 展示 广告.
    /// </summary>
    public void ShowNativeAD(int width, int height, int top, int left, String position) {
        // Style 1 reserves room below the image for the button: with height 850 that is 425, so
        // the view becomes adheight + 425 tall.
        int buttonAreaHeight = 0;
        //按钮距离图片高度
        if (adStyle == 1) {
            buttonAreaHeight = height/2 ;
        }else {
            //无缝展示
            adStyle = 0;
        }

        // The renderer reads this static during renderAdView below, so it has to be set before
        // rendering.
        TopOnNativeRender.Style = adStyle;
        // Width and height come from the adwidth and adheight fields; the arguments supply only
        // the margins and, through height, the button area.
        FrameLayout.LayoutParams viewMargin = new FrameLayout.LayoutParams(adwidth, adheight + buttonAreaHeight );

        viewMargin.topMargin = top;
        viewMargin.leftMargin = left;

        // Added to the activity content only on the first show, and later shows just update its
        // layout params. The splash plugin is then raised so it stays above the ad.
        if (anyThinkNativeAdView.getParent() == null){
            UnityPlayer.currentActivity.addContentView(anyThinkNativeAdView, viewMargin);
            UparpuSplashPlugin.getInstance().BringToFront();
        }

        anyThinkNativeAdView.setLayoutParams(viewMargin);

        // Takes the ad cached by the latest request; when none is cached, the view keeps its new
        // layout but no ad is rendered into it.
        NativeAd nativeAd = upArapuNatives.getNativeAd();
        if(nativeAd != null) {
            //先删除上一次广告 新广告出来后可以删除
            if (lastNativeAd != null) {
                // The previous ad is destroyed only once a new one is in hand, so ShowLastNativeAD
                // still has something to display until then.
                lastNativeAd.destory();
            }
            mNativeAd = nativeAd;
            lastNativeAd = mNativeAd;

            // Events for this ad are reported under the position given to this show.
            mNativeAd.setNativeEventListener(new ATNativeEventListener() {
                @Override
                public void onAdImpressed(ATNativeAdView view, ATAdInfo entity) {
                    EventAgent("Uparpu_Native_Show", position, entity);
                }
                /**
                 * This method will be invoked when the ad in the ad view has been clicked.
                 * @param entity the details of this ad.
                 */
                @Override
                public void onAdClicked(ATNativeAdView view, ATAdInfo entity) {
                    EventAgent("Uparpu_Native_Click", position, entity);
                }

                /**
                 * This method will be invoked when the ad in the ad view has started playing.
                 */
                @Override
                public void onAdVideoStart(ATNativeAdView view) {
                    Log.i("TopOnNative","native ad onAdVideoStart--------");
                }

                /**
                 * This method will be invoked when the ad in the ad view has finished playing.
                 */
                @Override
                public void onAdVideoEnd(ATNativeAdView view) {
                    Log.i("TopOnNative","native ad onAdVideoEnd--------");
                }

                /**
                 * This method will be invoked when the ad in the ad view has been played to a certain progress.
                 * @param i the progress value.
                 */
                @Override
                public void onAdVideoProgress(ATNativeAdView view, int i) {
                    Log.i("TopOnNative","native ad onAdVideoProgress--------:" + i);
                }


            });

            // Renders first, then makes the view visible and prepares it, so the ad is bound to a
            // view that already holds its content.
            mNativeAd.renderAdView(anyThinkNativeAdView, anyThinkRender);

            //加载并展示广告
            anyThinkNativeAdView.setVisibility(View.VISIBLE);
            mNativeAd.prepare(anyThinkNativeAdView);


            RelativeLayout.LayoutParams layoutParams =
                    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                            adheight);
            final FrameLayout parentLayout = anyThinkNativeAdView.findViewById(R.id.native_self_adBG);
            parentLayout.setLayoutParams(layoutParams);
            // Style 1 places the button background below the image area: with adheight 850 it is
            // 212 high at a top margin of 850 + 170 = 1020, ending at 1232 inside the 1275-high
            // view.
            if (adStyle == 1) {
                RelativeLayout.LayoutParams btnlayoutParams =
                        new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                                adheight/4);
                btnlayoutParams.topMargin = adheight + adheight/5  ;
                final ImageView nativeBtnBG = anyThinkNativeAdView.findViewById(R.id.native_ad_install_btnBG);
                nativeBtnBG.setLayoutParams(btnlayoutParams);

            }
        } else {
            // This toast is shown whether or not debug mode is on.
            Toast.makeText(showContext, "this placement no cache!", Toast.LENGTH_LONG).show();
        }
    }
    /// <summary>
    /// 获取广告是否加载完成
    /// </summary>
    /// <param name="call">回调函数,返回 false 未准备 true 准备好</param>
    public void IsNativeReady(TopOnNativeListener call) {
        // Keeps the listener for later load results, then answers at once from the current count.
        readyCallBack = call;
        if (loadSuccessCount > 0) {
            call.onNativeLoadOver(true);
        } else {
            call.onNativeLoadOver(false);
        }
    }

    /**
     * Consumes one loaded ad: it stops auto-show, hides the view while keeping its layout space,
     * and preloads a replacement. When no view exists yet, nothing is preloaded.
     */
    public void DestroyNative() {
        UnityPluginUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                IsAutoShow = false;

                if (loadSuccessCount > 0) {
                    loadSuccessCount--;
                }
                if (anyThinkNativeAdView != null) {
                    anyThinkNativeAdView.setVisibility(View.INVISIBLE);
                    LoadNativeAD("preload");
                }

            }
        });
    }

    /**
     * Forwards the lifecycle to the ad currently shown; before any show these calls do nothing.
     */
    public void PauseNative() {
        if(mNativeAd != null){
            mNativeAd.onPause();
        }
    }

    public void ResumeNative() {
        if(mNativeAd != null){
            mNativeAd.onResume();
        }
    }
}
