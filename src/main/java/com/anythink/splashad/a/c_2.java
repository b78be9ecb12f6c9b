/*
 * Controls one splash ad placement. It hands the caller's container to each splash adapter,
 * listens for that adapter's show, click and dismiss events, and relays them, along with load and
 * no-fill outcomes, to a single ATSplashAdListener. Show and click record tracking data before
 * they notify. Dismissal runs at most once: it logs, notifies, then destroys the adapter. The
 * container is cleared after load, no-fill, dismissal or e(), and the listener after no-fill,
 * dismissal or e(). The destroyed flag stops any event that arrives later.
 */
package com.anythink.splashad.a;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATBaseAdAdapter;
import com.anythink.core.api.AdError;
import com.anythink.core.common.a.f;
import com.anythink.core.common.f_2;
import com.anythink.splashad.api.ATSplashAdListener;
import com.anythink.splashad.unitgroup.api.CustomSplashAdapter;
import com.anythink.splashad.unitgroup.api.CustomSplashEventListener;

public final class c_2 extends f_2 {
    /**
     * Set to null after no-fill, dismissal or e(), so later events reach nobody. Every use checks
     * it for null first.
     */
    ATSplashAdListener splashAdListener;
    /**
     * Set by a(ViewGroup) and read only when an adapter is wired in a(ATBaseAdAdapter). Once
     * AdLoadedTask, NoAdErrorTask, dismissAd or e() nulls it, any adapter wired afterwards gets
     * null.
     */
    private ViewGroup adContainer;
    /**
     * Set only by e(). Once it is true, show, click and dismiss handling all return early.
     */
    boolean destroyed;
    /**
     * Makes dismissAd one-shot. e() also sets it, so no dismissal runs after destruction.
     */
    boolean dismissed;

    /**
     * A per-adapter bridge created in a(ATBaseAdAdapter). It keeps its adapter, so every relayed
     * event carries that adapter's info.
     */
    private final class SplashEventListener implements CustomSplashEventListener {
        CustomSplashAdapter adapter;

        public SplashEventListener(CustomSplashAdapter splashAdapter) {
            this.adapter = splashAdapter;
        }

        @Override
        public final void onSplashAdShow() {
            handleAdShow(this.adapter);
        }

        @Override
        public final void onSplashAdClicked() {
            c_2.this.a(this.adapter);
        }

        @Override
        public final void onSplashAdDismiss() {
            // b() does nothing once the controller is destroyed, but the cleanup below still runs
            // in that case.
            c_2.this.b(this.adapter);
            CustomSplashAdapter customSplashAdapter = this.adapter;
            if (customSplashAdapter != null) {
                customSplashAdapter.cleanImpressionListener();
            }
            splashAdListener = null;
        }
    }

    final class NoAdErrorTask implements Runnable {
        final AdError error;

        public NoAdErrorTask(AdError adError) {
            this.error = adError;
        }

        public final void run() {
            if (splashAdListener != null) {
                splashAdListener.onNoAdError(this.error);
            }
            if (adContainer != null) {
                // INVISIBLE hides the container but keeps its layout space, unlike GONE.
                adContainer.setVisibility(View.INVISIBLE);
            }
            adContainer = null;
            splashAdListener = null;
        }
    }

    final class AdLoadedTask implements Runnable {
        public final void run() {
            if (c_2.this.splashAdListener != null) {
                c_2.this.splashAdListener.onAdLoaded();
            }
            // Only the container is dropped, because the listener is still needed for show, click
            // and dismiss. An adapter wired after this runs receives a null container.
            c_2.this.adContainer = null;
        }
    }

    /**
     * Runs on the worker thread when an adapter's splash shows: records the impression, then tells
     * the splash listener on the main thread, unless the controller was destroyed meanwhile.
     */
    final class AdShowTask implements Runnable {
        private static final int TRACKING_IMPRESSION = 4;

        final CustomSplashAdapter adapter;

        public AdShowTask(CustomSplashAdapter splashAdapter) {
            this.adapter = splashAdapter;
        }

        public final void run() {
            // The first destroyed check skips tracking entirely if e() ran before this task
            // started.
            if (destroyed) {
                return;
            }
            if (this.adapter != null) {
                com.anythink.core.common.f.a.a(b).a(TRACKING_IMPRESSION, this.adapter.getTrackingInfo());
            }
            // The listener call checks destroyed again, because e() may run between tracking and
            // this callback.
            f.a().a(new Runnable() {
                public final void run() {
                    if (!destroyed && splashAdListener != null) {
                        splashAdListener.onAdShow(ATAdInfo.fromAdapter(adapter));
                    }
                }
            });
        }
    }

    /**
     * Nothing is scheduled once the controller is destroyed.
     */
    private void handleAdShow(CustomSplashAdapter customSplashAdapter) {
        if (!this.destroyed) {
            com.anythink.core.common.g.a.a.a().a(new AdShowTask(customSplashAdapter));
        }
    }

    /**
     * Handles a click relayed by SplashEventListener. When an adapter is given, it reports the
     * adapter's tracking info with code 6 through the same tracker AdShowTask uses and writes a
     * log entry. It then notifies the listener, even when the adapter is null.
     */
    public final void a(CustomSplashAdapter customSplashAdapter) {
        if (!this.destroyed) {
            if (customSplashAdapter != null) {
                com.anythink.core.common.c.c_2 trackingInfo = customSplashAdapter.getTrackingInfo();
                com.anythink.core.common.f.a.a(b).a(6, trackingInfo);
                customSplashAdapter.log(com.anythink.core.common.a.d.e.d, com.anythink.core.common.a.d.e.f, "");
            }
            if (this.splashAdListener != null) {
                this.splashAdListener.onAdClick(ATAdInfo.fromAdapter(customSplashAdapter));
            }
        }
    }

    public final void b(CustomSplashAdapter customSplashAdapter) {
        if (!this.destroyed) {
            dismissAd(customSplashAdapter);
        }
    }

    protected c_2(Context context) {
        super(context);
    }

    /**
     * The base class handling runs first for any adapter. Only splash adapters also get
     * cleanImpressionListener.
     */
    protected final void a(ATBaseAdAdapter aTBaseAdAdapter, AdError adError) {
        super.a(aTBaseAdAdapter, adError);
        if (aTBaseAdAdapter instanceof CustomSplashAdapter) {
            ((CustomSplashAdapter) aTBaseAdAdapter).cleanImpressionListener();
        }
    }

    /**
     * The listener call and the cleanup live in NoAdErrorTask, which is handed to f.a() instead of
     * running here.
     */
    public final void a(AdError adError) {
        f.a().a(new NoAdErrorTask(adError));
    }

    public final void a() {
        f.a().a(new AdLoadedTask());
    }

    /**
     * The adapter is destroyed last, after the listener has received ATAdInfo built from it.
     */
    private void dismissAd(CustomSplashAdapter splashAdapter) {
        if (!this.dismissed) {
            this.dismissed = true;
            // The log entry needs tracking info. A null adapter skips logging and destruction but
            // still notifies the listener.
            if (!(splashAdapter == null || splashAdapter.getTrackingInfo() == null)) {
                splashAdapter.log(com.anythink.core.common.a.d.e.e, com.anythink.core.common.a.d.e.f, "");
            }
            this.adContainer = null;
            if (this.splashAdListener != null) {
                this.splashAdListener.onAdDismiss(ATAdInfo.fromAdapter(splashAdapter));
            }
            this.splashAdListener = null;
            if (splashAdapter != null) {
                splashAdapter.destory();
            }
        }
    }

    /**
     * Wires in the container first, then a fresh SplashEventListener. Other adapter types are
     * ignored.
     */
    public final void a(ATBaseAdAdapter aTBaseAdAdapter) {
        if (aTBaseAdAdapter instanceof CustomSplashAdapter) {
            CustomSplashAdapter customSplashAdapter = (CustomSplashAdapter) aTBaseAdAdapter;
            customSplashAdapter.initAdContainer(this.adContainer);
            customSplashAdapter.initSplashImpressionListener(new SplashEventListener(customSplashAdapter));
        }
    }

    public final void b() {
    }

    private void setSplashAdListener(ATSplashAdListener aTSplashAdListener) {
        this.splashAdListener = aTSplashAdListener;
    }

    /**
     * Must be called before a(ATBaseAdAdapter), which passes this container on to the adapter.
     */
    public final void a(ViewGroup viewGroup) {
        this.adContainer = viewGroup;
    }

    public final void e() {
        this.destroyed = true;
        this.dismissed = true;
        this.g_3 = true;
        this.splashAdListener = null;
        this.adContainer = null;
    }
}
