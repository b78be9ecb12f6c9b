package com.anythink.splashad.a;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.common.a.f;
import com.anythink.splashad.unitgroup.api.CustomSplashAdapter;

/**
 * Runs on the worker thread when an adapter's splash shows: records the impression, then tells
 * the splash listener on the main thread, unless the controller was destroyed meanwhile.
 */
final class c_2$1 implements Runnable {
    private static final int TRACKING_IMPRESSION = 4;

    final c_2 controller;
    final CustomSplashAdapter adapter;

    c_2$1(c_2 controller, CustomSplashAdapter adapter) {
        this.controller = controller;
        this.adapter = adapter;
    }

    public final void run() {
        if (this.controller.destroyed) {
            return;
        }
        if (this.adapter != null) {
            com.anythink.core.common.f.a.a(this.controller.b).a(TRACKING_IMPRESSION, this.adapter.getTrackingInfo());
        }
        f.a().a(new Runnable() {
            public final void run() {
                if (!controller.destroyed && controller.splashAdListener != null) {
                    controller.splashAdListener.onAdShow(ATAdInfo.fromAdapter(adapter));
                }
            }
        });
    }
}
