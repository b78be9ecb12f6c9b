package com.anythink.core.common.f;

import android.content.Context;
import android.util.Log;

import com.anythink.core.common.c.c_2;

/**
 * Stand-in for the ad mediation SDK's tracker: records each tracking event as a log line (tag
 * ATTracker); its server is not here.
 */
public class a {

    private static a instance;

    public static synchronized a a(Context context) {
        if (instance == null) {
            instance = new a();
        }
        return instance;
    }

    public void a(int event, c_2 trackingInfo) {
        Log.i("ATTracker", "event " + event + " " + trackingInfo);
    }
}
