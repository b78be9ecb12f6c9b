/*
 * An Application subclass that installs MultiDex in attachBaseContext, right after the base
 * context is attached. It then hands the application to Elysium.onApplicationCreate once creation
 * begins.
 */
package com.valbevan.marche123;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.moogle.gameworks_payment_java.Elysium;

public class GameMainApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
        Log.d("GameMainApplication", "Muitidex installed");
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Elysium.onApplicationCreate(this);

    }
}
