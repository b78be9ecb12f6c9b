package com.moogle.gameworks_payment_java.utility;

import android.util.Log;

/**
 * Stand-in for the Gameworks payment SDK's log helper.
 */
public class GLog {

    public static void Log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void LogError(String msg) {
        Log.e("GameworksPayment", msg);
    }
}
