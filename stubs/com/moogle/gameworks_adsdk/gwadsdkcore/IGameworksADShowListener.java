package com.moogle.gameworks_adsdk.gwadsdkcore;

/**
 * Stand-in for the Gameworks ad SDK's listener of interstitials and videos.
 */
public interface IGameworksADShowListener {
    void onShowSuccess(String adType);

    void onShowFailed(String adType, String reason);

    void onADComplete(String adType);

    void onADClick(String adType);

    void onADClose(String adType);
}
