/*
 * Shows a full-screen splash ad over the current activity's content view, with a five-second skip
 * countdown, and reports ad events to Unity as JSON. The entry points showSplashAd, checkSplash
 * and setSplashParameter all go through showSplashAdHandler, which moves to the UI thread and uses
 * showLocked so only one splash runs at a time. init inflates the container, wires the timer and
 * the ad listener, then starts the load; the listener shows the ad once it has loaded. The skip
 * click, a no-ad error and dismissal all end in skipAd, which removes the container, clears the
 * lock and cancels the timer. The enable flag and placement ID are kept in the "data"
 * SharedPreferences, so checkSplash can replay them later.
 */
package cn.cymezo.game.android.splash;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATMediationRequestInfo;
import com.anythink.core.api.AdError;
import com.anythink.network.toutiao.TTATRequestInfo;
import com.anythink.splashad.api.ATSplashAd;
import com.anythink.splashad.api.ATSplashAdListener;
import com.music.guess.android.resources.R;
import com.tendcloud.tenddata.TCAgent;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UparpuSplashPlugin {
    /**
     * Single shared instance created lazily by getInstance; the fields below are reused by every
     * splash it shows.
     */
    private static UparpuSplashPlugin _instance;
    private String app_id;
    private String pangleTopOnAdsourceId;
    private String slot_id;
    private ViewGroup rootView;
    private ViewGroup splashContainer;
    private ATSplashAd splashAd;
    /**
     * Set by skipAd once a splash has been torn down, for other code to read.
     */
    public boolean adSkiped = false;
    /**
     * Set on the UI thread before init and cleared only in skipAd, so a request that arrives while
     * a splash is up is dropped.
     */
    private boolean showLocked = false;
    CountDownTimer countDownTimer = null;

    public static UparpuSplashPlugin getInstance() {
        if (UparpuSplashPlugin._instance == null) {
            UparpuSplashPlugin._instance = new UparpuSplashPlugin();
        }

        return UparpuSplashPlugin._instance;
    }

    /**
     * Common teardown for skip click, no-ad error and dismiss; the null checks let it run even if
     * init never attached the views.
     */
    private void skipAd() {
        // 移除广告容器　
        if (rootView != null && splashContainer != null) {
            rootView.removeView(splashContainer);
        }
        // Passes no ad info, so the sent JSON has no atadInfoParameters block.
        EventAgent("Uparpu_Splash_Close", "onSplashClose", null);
        this.adSkiped = true;
        showLocked = false;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    public void BringToFront() {
        if(this.splashContainer != null) {
            this.splashContainer.bringToFront();
        }
    }

    /**
     * Stores the mediation values that init reads; a null or empty app_id means no custom request
     * info is built.
     */
    public void showSplashAd(Activity activity, String placementId, String app_id, String slot_id, String pangleTopOnAdsourceId) {
        this.app_id = app_id;
        this.slot_id = slot_id;
        this.pangleTopOnAdsourceId = pangleTopOnAdsourceId;
        this.showSplashAdHandler(activity, placementId);
    }

    private void showSplashAdHandler(Activity activity, String placementId) {
        // The lock is checked and set inside the UI-thread runnable, so concurrent callers are
        // handled one at a time on a single thread.
        activity.runOnUiThread(() -> {
            //判断是否正在执行
            if(showLocked) return;
            showLocked = true;
            this.init(activity, placementId);
        });
    }

    private void init(Activity activity, String placementId) {
        Log.d("SplashAdActivity", "onAdShow");

        //　展示开屏广告广告的容器
        splashContainer = (ViewGroup) activity.getLayoutInflater().inflate(R.layout.splash_activity, null);

        rootView = activity.findViewById(android.R.id.content);
        rootView.addView(splashContainer);

        BringToFront();


        final TextView skipView = splashContainer.findViewById(R.id.skipView);
        final ViewGroup contentView = splashContainer.findViewById(R.id.contentView);

        // Five-second countdown ticking once a second; it is only started in onAdShow, so the text
        // counts from when the ad appears.
        countDownTimer = new CountDownTimer(5000, 1000) {
            public void onTick(long millisUntilFinished) {
                // Rounds the remaining milliseconds to whole seconds, capped at 5: 4,980 ms gives
                // 4.98, which rounds to 5; 3,400 ms gives 3.
                int i = Math.min(Math.round(millisUntilFinished / 1000f), 5);
                skipView.setText("跳过广告(" + i + "s)");
            }

            public void onFinish() {
                // The timer only updates the text; the splash closes on dismissal or a skip click,
                // not here.
                skipView.setText("跳过广告(1s)");
            }
        };

        skipView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                skipAd();
            }
        });
        ATSplashAdListener atSplashAdListener;

        ATMediationRequestInfo atMediationRequestInfo = null;

        // With a non-empty app_id, builds request info from the slot and ad source ID; otherwise
        // null goes to ATSplashAd.
        if(this.app_id!=null && !this.app_id.isEmpty()) {
            atMediationRequestInfo = new TTATRequestInfo(this.app_id, this.slot_id, true);
            ((TTATRequestInfo) atMediationRequestInfo).setAdSourceId(this.pangleTopOnAdsourceId);
        }


        atSplashAdListener = new ATSplashAdListener() {


            @Override
            public void onAdLoaded() {
                Log.d("SplashAdActivity", "onAdLoaded");
                Log.i("SplashAdActivity", "SplashAd is ready to show.");
                // Renders the ad into contentView inside the inflated container.
                splashAd.show(activity, contentView);
                splashContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onNoAdError(AdError adError) {
                Log.d("SplashAdActivity", "onNoAdError " + adError.getDesc() + ", " + adError.getFullErrorInfo() + ", " + adError.getPlatformMSG() + ", " + adError.getPlatformCode());
                TCAgent.onEvent(activity, "Uparpu_SplashError");
                skipAd();
            }

            @Override
            public void onAdShow(ATAdInfo entity) {
                Log.d("SplashAdActivity", "onAdShow");
                TCAgent.onEvent(activity, "Uparpu_SplashShow");
                splashContainer.setVisibility(View.VISIBLE);
                EventAgent("Uparpu_Splash_Show","onSplashShow", entity);
                countDownTimer.start();
            }

            @Override
            public void onAdClick(ATAdInfo entity) {
                Log.d("SplashAdActivity", "onAdClick");
                TCAgent.onEvent(activity, "Uparpu_SplashClick");
                EventAgent("Uparpu_Splash_Click","onSplashClick", entity);
            }

            @Override
            public void onAdDismiss(ATAdInfo entity) {
                Log.d("SplashAdActivity", "onAdDismiss");
                skipAd();
            }

            public void onAdTick(long millisUntilFinished) {
                // Uses truncating division, so 4,999 ms shows 4s, unlike the rounding in onTick.
                skipView.setText("跳过广告(" + millisUntilFinished / 1000 + "s)");
            }
        };

                splashAd = new ATSplashAd(activity, placementId, atMediationRequestInfo, atSplashAdListener);

        Map<String, Object> localExtra = new HashMap<>();
        // Size hints are set as local extras before loadAd is called.
        localExtra.put("key_width", 1080);
        localExtra.put("key_height", 1920);
        splashAd.setLocalExtra(localExtra);

        splashAd.loadAd();
    }

    /**
     * Builds {"eventName", "parameters":{"position"}} plus an optional
     * "atadInfoParameters":{"callbackInfo"} block and sends it to the Unity object
     * DataTrackingManager's NativeTrackEvent method; on a JSONException the trace is printed and
     * nothing is sent.
     */
    public void EventAgent(String EventName,String onMethod, ATAdInfo entity) {
        try {
            JSONObject data = new JSONObject();
            data.put("eventName", EventName);

            JSONObject _parameters= new JSONObject();
            _parameters.put("position",onMethod);
            data.put("parameters", _parameters);

            if(entity!=null) {
                JSONObject atadInfoParameters = new JSONObject();
                atadInfoParameters.put("callbackInfo",entity);
                data.put("atadInfoParameters", atadInfoParameters);
            }
            UnityPlayer.UnitySendMessage("DataTrackingManager", "NativeTrackEvent",data.toString());
        }catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public void checkSplash(){
        Activity activity = UnityPlayer.currentActivity;
        SharedPreferences sp = activity.getSharedPreferences("data", Context.MODE_PRIVATE);
        // Defaults to false, so nothing shows until setSplashParameter has stored true.
        final boolean enableSplash = sp.getBoolean("enableSplash", false);
        final String splashID = sp.getString("splashID", "");


        if (enableSplash) {
            this.showSplashAdHandler(activity,splashID);
        }
    }


    public void setSplashParameter(boolean enableSplash, String splashID) {
        Activity activity = UnityPlayer.currentActivity;
        SharedPreferences sp = activity.getSharedPreferences("data", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Read before the new values are committed, so it holds the previous setting.
        final boolean oldEnableSplash = sp.getBoolean("enableSplash", false);


        editor.putString("splashID", splashID);
        editor.putBoolean("enableSplash", enableSplash);
        // commit writes synchronously, so a checkSplash call that follows sees the new values.
        editor.commit();

        // Shows at once only when the flag turns from false to true; re-enabling when already true
        // leaves the showing to checkSplash.
        if(!oldEnableSplash && enableSplash){
            this.showSplashAdHandler(activity, splashID);
        }
    }

}
