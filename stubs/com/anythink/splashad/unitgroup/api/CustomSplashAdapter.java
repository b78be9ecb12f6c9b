/*
 * Keeps container and event listener for subclasses; tracking info is keyed by the concrete
 * subclass name.
 */
package com.anythink.splashad.unitgroup.api;

import android.util.Log;
import android.view.ViewGroup;

import com.anythink.core.api.ATBaseAdAdapter;
import com.anythink.core.common.c.c_2;

/**
 * Stand-in for the ad mediation SDK's base of splash adapters; ad networks' adapters extend it and
 * report through mImpressionListener.
 */
public abstract class CustomSplashAdapter extends ATBaseAdAdapter {

    protected ViewGroup mContainer;
    protected CustomSplashEventListener mImpressionListener;
    private final c_2 trackingInfo = new c_2(getClass().getName());

    public c_2 getTrackingInfo() {
        return trackingInfo;
    }

    public void log(String event, String result, String extra) {
        Log.i("ATSplash", event + " " + result + " " + extra + " " + trackingInfo);
    }

    public void cleanImpressionListener() {
        mImpressionListener = null;
    }

    public abstract void destory();

    public void initAdContainer(ViewGroup container) {
        mContainer = container;
    }

    public void initSplashImpressionListener(CustomSplashEventListener listener) {
        mImpressionListener = listener;
    }
}
