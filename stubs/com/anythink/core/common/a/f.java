package com.anythink.core.common.a;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the ad mediation SDK's main-thread poster.
 */
public class f {

    private static final f INSTANCE = new f();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static f a() {
        return INSTANCE;
    }

    public void a(Runnable runnable) {
        handler.post(runnable);
    }
}
