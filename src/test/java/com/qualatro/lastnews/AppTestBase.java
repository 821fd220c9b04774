/*
 * Base class for the Robolectric tests that talk to the backend over HTTP. Each test gets a new
 * server on Backend.PORT serving stubs/server/data and an empty registration list. The server is
 * stopped afterwards, which frees the port for the next test's server.
 */
package com.qualatro.lastnews;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import backend.Backend;

/**
 * Runs each test against a fresh backend stand-in, with no server config and no shared ad helper
 * left over from an earlier test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Package-visible, so a test can stop it to make requests fail and then assign a newly started
     * one.
     */
    HttpServer server;

    @Before
    public void startBackend() throws Exception {
        Backend.registrations.clear();
        server = Backend.start(Backend.PORT, Path.of("stubs/server/data"));
        DataSingleton.getInstance().setResponseData(null);
        AdUnitIdManager.getInstance().advertHelper = null;
    }

    @After
    public void stopBackend() {
        server.stop(0);
    }

    /** Runs the main looper, where Volley delivers its answers, until the condition holds. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Gives up after ten seconds. Each pass idles the main looper so that posted callbacks
        // run, then sleeps 10 ms. Tests also use it as a plain delay by passing a time condition.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
