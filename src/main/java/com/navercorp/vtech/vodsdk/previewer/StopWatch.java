/*
 * Measures the time elapsed since construction with System.nanoTime. A watch created without
 * starting reports Long.MAX_VALUE nanoseconds, so it reads as having run forever.
 */
package com.navercorp.vtech.vodsdk.previewer;

import java.util.concurrent.TimeUnit;

public class StopWatch {
    private static final TimeUnit BASE_UNIT = TimeUnit.NANOSECONDS;

    /**
     * Long.MIN_VALUE marks a watch that was never started.
     */
    private long startNanos;

    public long elapsedNanos() {
        if (this.startNanos == Long.MIN_VALUE) {
            return Long.MAX_VALUE;
        }
        return System.nanoTime() - this.startNanos;
    }

    /**
     * TimeUnit.convert truncates toward zero, so an unstarted watch still gives a very large value
     * in any unit.
     */
    public long elapsed(TimeUnit unit) {
        return unit.convert(elapsedNanos(), BASE_UNIT);
    }

    public StopWatch(boolean startAtFirst) {
        if(startAtFirst) {
            this.startNanos = System.nanoTime();
        } else {
            this.startNanos = Long.MIN_VALUE;
        }
    }
}
