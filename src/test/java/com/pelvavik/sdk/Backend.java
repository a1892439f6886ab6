package com.pelvavik.sdk;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import stubs.server.BackendStandIn;

import static org.robolectric.Shadows.shadowOf;

/** Test helper: one backend stand-in per JVM, the proxy setting pointing the SDK at it. */
final class Backend {
    static BackendStandIn server;

    static synchronized BackendStandIn start() throws Exception {
        if (server == null) {
            server = new BackendStandIn();
            server.start();
            server.useAsProxy();
        }
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        return server;
    }

    /** Runs the main looper until the condition holds (background work runs meanwhile). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
