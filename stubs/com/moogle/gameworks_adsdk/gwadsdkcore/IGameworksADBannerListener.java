package com.moogle.gameworks_adsdk.gwadsdkcore;

/**
 * Stand-in for the Gameworks ad SDK's banner listener.
 */
public interface IGameworksADBannerListener {
    void onBannerError(String code);

    void onBannerShow(String code);

    void onBannerClose(String code);

    void onBannerLoaded(String code);
}
