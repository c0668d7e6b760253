/*
 * A media clock that extrapolates the position from a base position, the realtime of the last
 * rebase and a playback rate. Every method is synchronized, so reads and updates of the three
 * fields never interleave.
 */
package com.navercorp.vtech.vodsdk.previewer;

import android.os.SystemClock;

import com.navercorp.vtech.vodsdk.util.clock.IMediaClock;

public class PlaybackClock implements IMediaClock {
    private long basePositionUs = 0L;
    private long startRealtimeMs = 0L;
    private float rate = 0f;

    @Override
    public synchronized void setRate(float rate) {
        // The clock rebases to the current position first, so the old rate covers the time up to
        // now and the new rate applies only from this point on.
        setPositionUs(getPositionUs());
        this.rate = rate;
    }

    @Override
    public synchronized float getRate() {
        return this.rate;
    }

    @Override
    public synchronized void setPositionUs(long positionUs) {
        basePositionUs = positionUs;
        startRealtimeMs = SystemClock.elapsedRealtime();
    }

    @Override
    public synchronized long getPositionUs() {
        long elapsedTimeMs = SystemClock.elapsedRealtime();
        // Elapsed milliseconds are scaled by the rate and then converted to microseconds. For
        // example, a base of 2,000,000 us with 1,500 ms elapsed at rate 2 gives 3,000 ms, so the
        // position is 5,000,000 us. With the initial rate of 0, the position stays at the base.
        long durationMs = (long)((elapsedTimeMs - startRealtimeMs)*rate);
        return basePositionUs + durationMs*1000;
    }
}
