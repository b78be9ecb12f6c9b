package com.anythink.core.common;

import android.content.Context;
import android.util.Log;

import com.anythink.core.api.ATBaseAdAdapter;
import com.anythink.core.api.AdError;

/**
 * Stand-in for the ad mediation SDK's base of a format's ad controller: the context (b), the
 * destroyed flag (g_3) and the handling of one failed adapter.
 */
public abstract class f_2 {

    public final Context b;
    protected boolean g_3;

    protected f_2(Context context) {
        this.b = context;
    }

    protected void a(ATBaseAdAdapter adapter, AdError adError) {
        Log.w("ATController", "adapter " + adapter + " failed: " + adError);
    }

    public abstract void a();

    public abstract void a(AdError adError);

    public abstract void a(ATBaseAdAdapter adapter);

    public abstract void b();

    public abstract void e();
}
