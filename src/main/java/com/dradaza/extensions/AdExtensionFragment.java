/*
 * Wraps the GWADBox ad SDK as a game extension. bind must run before initialize, because
 * initialize and every show call use the bound activity and manager. initialize registers SDK
 * listeners, then fetches a remote ad config. Two flags carry state across the SDK's asynchronous
 * callbacks. isInMovieAd tells whether the current ad is a rewarded video or an interstitial.
 * isMovieCompleted records whether the video reached completion. Show results go to the analytics
 * extension, and the video outcome goes to the caller's reward callback when the ad closes.
 */
package com.dradaza.extensions;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.Gravity;

import com.dradaza.GameExtManager;
import com.moogle.gameworks_adsdk.gwadsdkcore.GWADBox;
import com.moogle.gameworks_adsdk.gwadsdkcore.IGameworksADBannerListener;
import com.moogle.gameworks_adsdk.gwadsdkcore.IGameworksADShowListener;
import com.moogle.gameworks_adsdk.utils.GLog;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AdExtensionFragment implements IExtensionFragment {


    public static final String TAG = "AdExtensionFragment";
    private GameExtManager parent ;
    private Activity currentActivity;
    /**
     * True while a rewarded video started by showVideoAd is pending; show-success, show-fail and
     * close callbacks reset it or read it to choose VIDEO versus INST.
     */
    private boolean isInMovieAd = false;
    /**
     * Set only by the SDK's onADComplete; it decides success or failure of the reward when the
     * video closes.
     */
    private boolean isMovieCompleted = false;
    private IMovieRewardCallback moviecallback;

    /**
     * Defaults to 4 and is replaced by cfg_show_rate from the fetched ad config.
     */
    public int InstServerCount = 4;

    @Override
    public String getExtensionName() {
        return TAG;
    }

    @Override
    public void onCreate(Activity act, Bundle savedInstanceState) {

    }

    @Override
    public void bind(GameExtManager gameExtManager, Activity currentActivity) {
        this.parent = gameExtManager;
        this.currentActivity = currentActivity;
    }

    @Override
    public void initialize() {


        // The listener routes every SDK show event through the private handlers below, except
        // completion, which only sets isMovieCompleted.
        GWADBox.initialize(this.currentActivity);
        GWADBox.setAdListener(new IGameworksADShowListener() {
            @Override
            public void onShowSuccess(String s) {
                AdExtensionFragment.this.onGWADShowSuccessCallback(s);
            }

            @Override
            public void onShowFailed(String s, String reason) {
                AdExtensionFragment.this.onGWADShowFailedCallback(s,reason);
            }

            @Override
            public void onADComplete(String s) {
                AdExtensionFragment.this.isMovieCompleted = true;
            }

            @Override
            public void onADClick(String s) {
                AdExtensionFragment.this.onGWADADClickCallback(s);
            }

            @Override
            public void onADClose(String s) {
                AdExtensionFragment.this.onGWADADCloseCallback(s);
            }
        });

        GWADBox.setBannerLayoutGravity(Gravity.BOTTOM);
        GWADBox.setBannerListener(new IGameworksADBannerListener(){
            @Override
            public void onBannerError(String s) {
            }

            @Override
            public void onBannerShow(String s) {
            }

            @Override
            public void onBannerClose(String s) {
            }

            @Override
            public void onBannerLoaded(String s) {
            }
        });

        // Runs last, after the SDK is set up; it needs parent bound, because the channel name
        // comes from the analytics extension.
        this.fetchAdConfig();
    }

    @Override
    public void onStart() {
        GWADBox.onStart(this.currentActivity);
    }

    @Override
    public void onStop() {
        GWADBox.onStop(this.currentActivity);
    }

    @Override
    public void onPause() {
        GWADBox.onPause(this.currentActivity);
    }

    @Override
    public void onResume() {
        GWADBox.onResume(this.currentActivity);
    }

    @Override
    public void onDestory() {
        GWADBox.onDestroy(this.currentActivity);
    }

    public void setBannerLayoutGravity(int Gravity){

        /*
        左上方：Gravity.TOP | Gravity.LEFT;
        中上方：Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        右上方：Gravity.TOP | Gravity.RIGHT;
        左中方：Gravity.CENTER_VERTICAL | Gravity.LEFT;
        居中方：Gravity.CENTER;
        右中方：Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        左下方：Gravity.BOTTOM | Gravity.LEFT;
        中下方：Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        右下方：Gravity.BOTTOM | Gravity.RIGHT;
        */

        GWADBox.setBannerLayoutGravity(Gravity);
    }


    public void showBannerAd(){
        GWADBox.showBannerAd(this.currentActivity);
        // Records a banner success as soon as the show is requested; no SDK banner callback
        // reports the result.
        this.parent.getAnalyticsExtensionFragment().onRecordAdEvent(AnalyticsExtensionFragment.ADAnalyticsType.BANNER,true);
    }

    public void hideBannerAd(){
        GWADBox.hideBannerAd(this.currentActivity);
    }

    public void showInterstitial(){
        // Cleared so that the show callbacks for this ad are recorded as INST, not VIDEO, and no
        // reward callback fires.
        isInMovieAd = false;
        GWADBox.showInterstitialAd(this.currentActivity);
    }

    /**
     * Stores the callback and resets completion before showing, so a completion left over from an
     * earlier video cannot grant this reward.
     */
    public void showVideoAd(IMovieRewardCallback callback){

        this.moviecallback = callback;
        isInMovieAd = true;
        isMovieCompleted = false;
        GWADBox.showVideoAd(this.currentActivity);
    }

    /**
     * Only checks that the active network is connected, not whether a video is loaded. A null
     * active network throws inside the try and also yields false.
     */
    public boolean isRewardPrepared(){
        ConnectivityManager cm  = null;
        boolean result = false;
        try {
            cm = (ConnectivityManager) this.currentActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm==null) return false;
            NetworkInfo info = cm.getActiveNetworkInfo();
            result = (info.getState() == NetworkInfo.State.CONNECTED);
        }catch (Exception ex){
            result = false;
        }
        return result;
    }

    public void loadAd(){
    }

    private void onGWADADClickCallback(String adname){
    }

    private void onGWADADCloseCallback(String adname){
        GLog.Log("onShowSuccessCallback:" + adname);

        // The reward is signalled when the video closes, only if onADComplete came first; a video
        // closed early counts as not played.
        if(this.isInMovieAd && this.moviecallback != null){
            if(this.isMovieCompleted) this.moviecallback.onShowSuccess();
            else this.moviecallback.onShowFail();
        }
        this.isInMovieAd = false;
    }

    private void onGWADBannerShowCallback(String code){
        GLog.Log("onBannerShowCallback:" + code);
    }
    private void onGWADBannerCloseCallback(String code){
        GLog.Log("onBannerCloseCallback:" + code);
    }
    private void onGWADBannerErrorCallback(String code){
        GLog.Log("onBannerErrorCallback:" + code);
    }

    private void onGWADShowSuccessCallback(String code){
        GLog.Log("onShowSuccessCallback:" + code);

        if(this.isInMovieAd){
            this.parent.getAnalyticsExtensionFragment().onRecordAdEvent(AnalyticsExtensionFragment.ADAnalyticsType.VIDEO,true);
        }
        else{
            this.parent.getAnalyticsExtensionFragment().onRecordAdEvent(AnalyticsExtensionFragment.ADAnalyticsType.INST,true);
        }
    }
    private void onGWADShowFailedCallback(String code,String reason){
        GLog.Log("onShowFailedCallback:" + code +","+reason);

        // The current ad kind picks the analytics category, VIDEO or INST.
        if(this.isInMovieAd){
            this.parent.getAnalyticsExtensionFragment().onRecordAdEvent(AnalyticsExtensionFragment.ADAnalyticsType.VIDEO,false);
        }
        else{
            this.parent.getAnalyticsExtensionFragment().onRecordAdEvent(AnalyticsExtensionFragment.ADAnalyticsType.INST,false);
        }

        // Clearing isInMovieAd afterwards means a later close event for the same video does not
        // call the reward callback a second time.
        if(this.isInMovieAd && this.moviecallback != null){
            this.moviecallback.onShowFail();
        }
        this.isInMovieAd = false;
    }

    private void fetchAdConfig(){

        // The query carries the platform, the app's package name and the analytics channel name.
        // That channel is still the analytics extension's default if its initialization has not
        // yet run on the UI thread.
        String url = String.format("https://www.ads-config.example/ads/?p=%s&b=%s&f=json&c=%s",
                "android",
                this.currentActivity.getPackageName(),
                this.parent.getAnalyticsExtensionFragment().getChannelName()
        );

        GameExtManager.getUrlRequest(url, new INetworkFetchCallback() {
            @Override
            public void OnSuccess(Map<String, String> map) {
                // Reads the response body from the "result" entry of the callback map.
                String jsonstring = map.get("result");
                AdExtensionFragment.this.onAdConfigFetched(jsonstring);
            }

            @Override
            public void OnFail(Map<String, String> map) {
                //do nothing
            }
        });
    }

    private void onAdConfigFetched(String jsonstring){
        try {
            JSONObject conf = new JSONObject(jsonstring);
            // Falls back to "4" when the key is absent; for example, {"cfg_show_rate":"6"} sets
            // InstServerCount to 6.
            String showCount =conf.optString("cfg_show_rate","4");
            GLog.Log(String.format("[fetch ad config] cfg_show_rate, %s",showCount));
            this.InstServerCount = Integer.parseInt(showCount);
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

}
