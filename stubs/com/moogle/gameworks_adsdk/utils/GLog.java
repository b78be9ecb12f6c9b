package com.moogle.gameworks_adsdk.utils;

import android.util.Log;

/**
 * Stand-in for the Gameworks ad SDK's log helper.
 */
public class GLog {

    public static void Log(String msg) {
        Log.d("GWADSDK", msg);
    }
}
