/*
 * Clock that uses Clocks' elapsed milliseconds as monotonic time and the system wall clock as
 * current time.
 */
package com.naver.prismplayer.utils;

public final class TimeSource implements Clock {

    @Override
    public long monotonicMillis() {
        return Clocks.INSTANCE.elapsedMillis();
    }

    @Override
    public long currentMillis() {
        return System.currentTimeMillis();
    }

}
