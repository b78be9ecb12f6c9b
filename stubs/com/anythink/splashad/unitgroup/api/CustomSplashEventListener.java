package com.anythink.splashad.unitgroup.api;

/**
 * Stand-in for the ad mediation SDK's splash event listener, through which an adapter reports.
 */
public interface CustomSplashEventListener {
    void onSplashAdShow();

    void onSplashAdClicked();

    void onSplashAdDismiss();
}
