/*
 * Clock that reports a settable wall-clock base plus the time an internal stopwatch has run.
 * Pausing freezes the count, and both clock methods return the same value.
 */
package com.naver.prismplayer.utils;

import org.jetbrains.annotations.NotNull;

public final class OffsetClock implements Clock {
    /**
     * Starts at construction time; advanceOffset shifts it by a signed number of milliseconds.
     */
    private long offset = System.currentTimeMillis();
    private boolean paused;

    @NotNull
    private final ElapsedTimer stopwatch = new ElapsedTimer(new NanoClock());

    @Override
    public long monotonicMillis() {
        return currentMillis();
    }

    @Override
    public long currentMillis() {
        return offset + stopwatch.getElapsed();
    }

    public final boolean isPaused() {
        return paused;
    }

    public final void advanceOffset(int ms) {
        offset += ms;
    }

    public final void setPaused(boolean paused) {
        this.paused = paused;
        if (paused) {
            stopwatch.pause();
        } else {
            stopwatch.start(false);
        }
    }
}
