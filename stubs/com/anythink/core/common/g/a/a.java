/*
 * Queues each Runnable on one shared background thread.
 */
package com.anythink.core.common.g.a;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the ad mediation SDK's worker thread.
 */
public class a {

    private static final a INSTANCE = new a();
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    public static a a() {
        return INSTANCE;
    }

    public void a(Runnable runnable) {
        worker.execute(runnable);
    }
}
