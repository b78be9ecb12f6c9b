/*
 * Checks, under Robolectric, how c_2 relays an ad network adapter's events to an
 * ATSplashAdListener. Each test builds a controller whose listener appends one string per callback
 * to events. It then hands the controller the container and the adapter, drives the adapter's
 * listener as a network would, and compares the recorded strings. Tracker log lines, the
 * container's visibility and the adapter's destroyed flag give further evidence of what happened.
 */
package com.anythink.splashad.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATBaseAdAdapter;
import com.anythink.core.api.AdError;
import com.anythink.splashad.api.ATSplashAdListener;
import com.anythink.splashad.unitgroup.api.CustomSplashAdapter;
import com.anythink.splashad.unitgroup.api.CustomSplashEventListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SplashControllerTest {

    /** An ad network's adapter, as the network would drive it. */
    static class NetworkAdapter extends CustomSplashAdapter {
        boolean destroyed;

        @Override
        public void destory() {
            destroyed = true;
        }

        CustomSplashEventListener network() {
            return mImpressionListener;
        }

        ViewGroup container() {
            return mContainer;
        }
    }

    /**
     * Callback strings in arrival order; JUnit makes a new instance per test, so tests never see
     * each other's events.
     */
    private final List<String> events = new ArrayList<>();
    private final FrameLayout container = new FrameLayout(RuntimeEnvironment.getApplication());
    private final NetworkAdapter adapter = new NetworkAdapter();

    /**
     * The listener is set before the container and the adapter are handed over, and the first test
     * relies on the adapter then holding this same container.
     */
    private c_2 controller() {
        c_2 controller = new c_2(RuntimeEnvironment.getApplication());
        controller.splashAdListener = new ATSplashAdListener() {
            public void onAdLoaded() {
                events.add("loaded");
            }

            public void onNoAdError(AdError adError) {
                events.add("no ad " + adError);
            }

            public void onAdShow(ATAdInfo adInfo) {
                events.add("show " + adInfo);
            }

            public void onAdClick(ATAdInfo adInfo) {
                events.add("click");
            }

            public void onAdDismiss(ATAdInfo adInfo) {
                events.add("dismiss");
            }
        };
        controller.a(container);
        controller.a((ATBaseAdAdapter) adapter);
        return controller;
    }

    /**
     * Waits up to five seconds for the runnable submitted through the chained call to count the
     * latch down, failing the test otherwise, then idles the main looper so anything posted there
     * runs before the assertions.
     */
    private static void settle() throws InterruptedException {
        final CountDownLatch worker = new CountDownLatch(1);
        com.anythink.core.common.g.a.a.a().a(new Runnable() {
            public void run() {
                worker.countDown();
            }
        });
        assertTrue(worker.await(5, TimeUnit.SECONDS));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void adapterEventsReachTheListenerAndDismissOnce() throws Exception {
        c_2 controller = controller();
        assertSame(container, adapter.container());
        // The expected list starts with "loaded", so this call must reach onAdLoaded before the
        // adapter reports its show.
        controller.a();
        adapter.network().onSplashAdShow();
        settle();
        adapter.network().onSplashAdClicked();
        adapter.network().onSplashAdDismiss();
        controller.b(adapter);

        // The show entry prints the ATAdInfo built for this adapter, named by its class, and
        // dismiss appears once even though b(adapter) follows the adapter's own dismiss.
        assertEquals("[loaded, show ATAdInfo(" + NetworkAdapter.class.getName() + "), click, dismiss]", events.toString());
        assertTrue(adapter.destroyed);
        assertNull(adapter.network());
        // The first two ATTracker lines must begin with event codes 4 and 6, in that order.
        assertTrue(ShadowLog.getLogsForTag("ATTracker").get(0).msg.startsWith("event 4 "));
        assertTrue(ShadowLog.getLogsForTag("ATTracker").get(1).msg.startsWith("event 6 "));
    }

    @Test
    public void noAdHidesTheContainerAndDropsTheFailedAdapter() {
        c_2 controller = controller();
        // AdError prints as "code: description", as the expected "no ad 4001: no fill" shows;
        // idling lets the posted callback and the visibility change run.
        controller.a(new AdError("4001", "no fill"));
        ShadowLooper.idleMainLooper();
        assertEquals("[no ad 4001: no fill]", events.toString());
        assertEquals(View.INVISIBLE, container.getVisibility());

        // A failure reported for this adapter leaves network() returning null.
        controller.a(adapter, new AdError("2001", "timeout"));
        assertNull(adapter.network());
    }

    @Test
    public void destroyedControllerIgnoresEvents() throws Exception {
        c_2 controller = controller();
        // After e(), adapter events produce no listener calls, even once settle() has drained
        // pending work.
        controller.e();
        adapter.network().onSplashAdShow();
        adapter.network().onSplashAdClicked();
        adapter.network().onSplashAdDismiss();
        settle();
        assertTrue(events.isEmpty());
    }
}
