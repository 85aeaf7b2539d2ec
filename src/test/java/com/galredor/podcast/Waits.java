package com.galredor.podcast;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

/** Runs the main looper until a condition holds: loaders and tasks finish on other threads. */
public class Waits {

    public static void until(Callable<Boolean> condition) throws Exception {
        // Gives up after 30 seconds with an AssertionError instead of hanging the run.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            // The short sleep lets background threads get on between looper runs.
            Thread.sleep(20);
        }
    }
}
