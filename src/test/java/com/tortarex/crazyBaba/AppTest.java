/*
 * Is the common base of the app's Robolectric tests. The static block runs once per JVM, before
 * any test, and sets the crazybaba.server property that the app reads for its backend address.
 * clearSession runs before each test and resets the Functions singleton's cached preferences, so
 * the test starts signed out. waitUntil polls a condition while it moves the main looper forward
 * and gives other threads real time to run.
 */
package com.tortarex.crazyBaba;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tortarex.crazyBaba.SimpleClasses.Functions;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * Base of the app's tests: points the app at the backend replacement (started here once per run unless
 * crazybaba.server already names one) and lets a test wait for the app's background work.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    static {
        // A value that is already set is kept, so a run can point the tests at another server.
        if (System.getProperty("crazybaba.server") == null) {
            System.setProperty("crazybaba.server", BackendServer.start(0).getBaseUrl());
        }
    }

    /**
     * Each test has its own application, but Functions keeps the first preferences object it is given: it is pointed
     * at this test's preferences (which Home_F and others also open directly), and each test starts signed out.
     */
    @Before
    public void clearSession() throws Exception {
        // The cached field is private, so reflection is needed to reset it; without this,
        // Functions would keep the previous test's preferences object.
        Field cached = Functions.class.getDeclaredField("sharedPreferences");
        cached.setAccessible(true);
        cached.set(Functions.getInstance(), null);
        // commit writes synchronously, so the cleared state holds before the test body runs.
        Functions.getInstance().getSharedPref(RuntimeEnvironment.getApplication()).edit().clear().commit();
    }

    /** Runs the main looper, letting time pass, until the condition holds; fails after 30 seconds. */
    protected static void waitUntil(BooleanSupplier condition) {
        // The 30-second limit is measured in real time, not in looper time.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            // Each round moves the looper forward 50 ms of virtual time, so delayed posts and
            // timeouts become due.
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            try {
                // The real sleep lets background threads, such as network calls, make progress
                // between checks of the condition.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
