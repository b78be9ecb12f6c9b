package com.moogle.gameworks_payment_java;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.KeyEvent;

import com.moogle.gameworks_payment_java.utility.GLog;

/**
 * Stand-in for the Gameworks payment SDK's entry point (billing and channel sign-in are not
 * rebuilt). It keeps the application and the activity it was initialised with and logs the
 * lifecycle that reaches it; the back key is the channel's exit, which finishes that activity.
 */
public class Elysium {

    private static final String TAG = "Elysium";

    static Application application;
    static Activity activity;

    public static void onApplicationCreate(Application app) {
        application = app;
    }

    public static void Initalize(Activity currentActivity) {
        activity = currentActivity;
    }

    public static void EnableDebug(boolean enable) {
        GLog.Log(TAG, "debug " + enable);
    }

    public static void FastSafeCheck() {
        GLog.Log(TAG, "FastSafeCheck: no channel signature to check against here, nothing granted");
    }

    public static boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK || activity == null) {
            return false;
        }
        GLog.Log(TAG, "channel exit");
        activity.finish();
        return true;
    }

    public static void onActivityCreate(Activity act, Bundle savedInstanceState) {
        GLog.Log(TAG, "onActivityCreate");
    }

    public static void onActivityStart() {
        GLog.Log(TAG, "onActivityStart");
    }

    public static void onActivityStop() {
        GLog.Log(TAG, "onActivityStop");
    }

    public static void onActivityPause() {
        GLog.Log(TAG, "onActivityPause");
    }

    public static void onActivityResume() {
        GLog.Log(TAG, "onActivityResume");
    }

    public static void onActivityDestroy() {
        GLog.Log(TAG, "onActivityDestroy");
    }
}
