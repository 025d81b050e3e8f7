/*
 * Shared setup for the Robolectric tests. start grants both location permissions, marks external
 * storage mounted and then builds MainActivity through create, start and resume. waitFor lets
 * background work finish by alternately advancing the main looper's clock and sleeping the real
 * thread.
 */
package com.garmeria.shahrnama;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Environment;
import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The host's part in runs and tests: a device with location permission and mounted storage (where
 * the map keeps its downloaded tiles), MainActivity started from the launcher, and time for the
 * app's background tasks.
 */
final class Host {

    private Host() {
    }

    static MainActivity start() {
        // Permissions and storage state are set before the activity is built so its creation
        // already sees them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Runs the main looper, with its clock, until the condition holds; false after timeoutMillis.
     */
    static boolean waitFor(BooleanSupplier condition, long timeoutMillis) {
        // The timeout counts wall-clock time, not the looper's clock.
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                return false;
            // Advancing the looper by 50 ms runs delayed messages due in that window, and the real
            // sleep gives worker threads time to post their results.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // An interrupt ends the wait early with the same false as a timeout.
                return false;
            }
        }
        // A last idle runs whatever was queued along with the change, so callers see settled
        // state.
        shadowOf(Looper.getMainLooper()).idle();
        return true;
    }
}
