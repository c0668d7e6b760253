package com.naver.prismplayer.utils;

import android.os.SystemClock;

import androidx.annotation.VisibleForTesting;

import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

public final class Clocks {
    @NotNull
    public final static Clocks INSTANCE = new Clocks();

    /**
     * Static state, so manual mode applies to every caller of Clocks.
     */
    private static boolean manual = false;
    private static long manualBase;

    private Clocks() {
    }

    public final long wallClockMillis() {
        return System.currentTimeMillis();
    }

    @VisibleForTesting
    public static void resetClock() {
    }

    /**
     * Elapsed realtime, or the time passed since manual mode was turned on.
     */
    public final long elapsedMillis() {
        if (manual) {
            // In manual mode this is milliseconds since setManual(true). Otherwise it is
            // elapsedRealtime since boot, so switching modes makes the value jump.
            return TimeUnit.NANOSECONDS.toMillis(System.nanoTime()) - manualBase;
        } else {
            return SystemClock.elapsedRealtime();
        }
    }

    public final boolean isManual() {
        return manual;
    }

    public final void setManual(boolean manual) {
        Clocks.manual = manual;
        if (Clocks.manual) {
            // The base is reset each time manual mode is turned on, so toggling it restarts the
            // count at 0.
            manualBase = TimeUnit.NANOSECONDS.toMillis(System.nanoTime());
        }
    }
}
