/*
 * Replaces any running BackendStandIn with a new one set as the proxy, clears the SDK's static
 * singletons and flags, and grants the phone-state permission. start must run before a test
 * touches the SDK. waitFor runs the paused main looper until a condition holds, so callbacks
 * posted from background threads get delivered.
 */
package com.pelvavik.sdk;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import stubs.server.BackendStandIn;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: a fresh backend stand-in for each test with the proxy setting pointing the SDK at it,
 * the SDK's static state cleared (one sandbox keeps statics across tests), and a wait that runs the
 * main looper while background work goes on.
 */
public final class Backend {
    static BackendStandIn server;

    public static synchronized BackendStandIn start() throws Exception {
        // Stops the previous test's server first, so only one is running at a time.
        if (server != null) server.stop();
        server = new BackendStandIn();
        server.start();
        server.useAsProxy();
        reset();
        Application app = RuntimeEnvironment.getApplication();
        // Granted up front so SDK code that checks READ_PHONE_STATE finds it granted.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        return server;
    }

    /** Clears what the SDK keeps in statics between tests. */
    static void reset() throws Exception {
        set(YTSDKManager.class, "instance", null);
        YTSDKManager.acontext = null;
        YTSDKManager.mDialog = null;
        YTSDKManager.mUpdateDialog = null;
        YTAppService.loggedIn = false;
        YTAppService.userInfo = null;
        YTAppService.payTypes = null;
        YTAppService.balance = 0;
        YTAppService.adPending = true;
        YTAppService.hasGift = false;
        set(com.pelvavik.sdk.floatwindow.FloatWindow.class, "instance", null);
    }

    static void set(Class<?> type, String name, Object value) throws Exception {
        // getDeclaredField with setAccessible reaches private fields; the null target works only
        // because the field is static.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Runs the main looper until the condition holds (background work runs meanwhile). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Gives up after 20 seconds with an AssertionError instead of hanging the run.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            // The short sleep gives background threads time between looper runs.
            Thread.sleep(20);
        }
        // One last idle, so work posted by the step that satisfied the condition also runs before
        // the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
