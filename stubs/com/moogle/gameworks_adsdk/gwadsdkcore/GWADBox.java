/*
 * The listeners, the banner gravity and the one current banner are static, so they are shared
 * across activities, and both listeners must be set before use. A new banner first removes the old
 * one, which reports a close, and onDestroy does the same. Full-screen ads check the activity,
 * then connectivity, then show a non-cancelable dialog and report success at once; closing a video
 * reports completion before close.
 */
package com.moogle.gameworks_adsdk.gwadsdkcore;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in for the Gameworks ad box (no ad network is rebuilt): a plain placeholder ad. The banner
 * is a plain view laid over the activity at the set gravity; an interstitial or a video is a plain
 * dialog marked as an ad, with a close button. Without a usable activity or a network connection
 * the show fails with a reason.
 */
public class GWADBox {

    private static final String AD_INTERSTITIAL = "interstitial";
    private static final String AD_VIDEO = "video";
    private static final String BANNER = "banner";

    private static IGameworksADShowListener adListener;
    private static IGameworksADBannerListener bannerListener;
    private static int bannerGravity = Gravity.BOTTOM;
    private static TextView banner;

    public static void initialize(Activity activity) {
    }

    public static void setAdListener(IGameworksADShowListener listener) {
        adListener = listener;
    }

    public static void setBannerListener(IGameworksADBannerListener listener) {
        bannerListener = listener;
    }

    public static void setBannerLayoutGravity(int gravity) {
        bannerGravity = gravity;
    }

    public static void onStart(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
        hideBannerAd(activity);
    }

    public static void showBannerAd(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            bannerListener.onBannerError(BANNER);
            return;
        }
        hideBannerAd(activity);
        banner = new TextView(activity);
        banner.setText("AD");
        banner.setGravity(Gravity.CENTER);
        banner.setTextColor(Color.BLACK);
        banner.setBackgroundColor(Color.YELLOW);
        activity.addContentView(banner, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 150, bannerGravity));
        bannerListener.onBannerShow(BANNER);
    }

    public static void hideBannerAd(Activity activity) {
        if (banner == null) {
            return;
        }
        ((ViewGroup) banner.getParent()).removeView(banner);
        banner = null;
        bannerListener.onBannerClose(BANNER);
    }

    public static void showInterstitialAd(Activity activity) {
        showFullScreenAd(activity, AD_INTERSTITIAL);
    }

    public static void showVideoAd(Activity activity) {
        showFullScreenAd(activity, AD_VIDEO);
    }

    private static void showFullScreenAd(Activity activity, final String adType) {
        if (activity == null || activity.isFinishing()) {
            adListener.onShowFailed(adType, "no activity to show the ad in");
            return;
        }
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm == null ? null : cm.getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            adListener.onShowFailed(adType, "no network connection");
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle("AD")
                .setMessage("Placeholder " + adType + " ad")
                .setCancelable(false)
                .setPositiveButton("Close", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (AD_VIDEO.equals(adType)) {
                            adListener.onADComplete(adType);
                        }
                        adListener.onADClose(adType);
                    }
                })
                .show();
        adListener.onShowSuccess(adType);
    }
}
