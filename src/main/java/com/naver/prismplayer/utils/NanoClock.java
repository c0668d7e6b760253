/*
 * Clock whose monotonic time is System.nanoTime converted to milliseconds, with an arbitrary
 * origin, and whose current time is the wall clock.
 */
package com.naver.prismplayer.utils;

import java.util.concurrent.TimeUnit;

public final class NanoClock implements Clock {
    @Override
    public long monotonicMillis() {
        return TimeUnit.NANOSECONDS.toMillis(System.nanoTime());
    }

    @Override
    public long currentMillis() {
        return System.currentTimeMillis();
    }
}
