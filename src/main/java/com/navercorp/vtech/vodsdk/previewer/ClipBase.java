package com.navercorp.vtech.vodsdk.previewer;

import android.net.Uri;

/**
 * A clip of a ClipTimeline: a source and the part of it that plays (start and duration in
 * microseconds) at a speed rate.
 */
public abstract class ClipBase {
    /**
     * Placeholder clip of TimelinePeriod.EMPTY: no source, zero length.
     */
    public static final ClipBase EMPTY = new ClipBase(null, 0, 0, 1) {
    };

    private final Uri path;
    private final long startTimeUs;
    private final long durationUs;
    private final float speedRate;

    protected ClipBase(Uri path, long startTimeUs, long durationUs, float speedRate) {
        this.path = path;
        this.startTimeUs = startTimeUs;
        this.durationUs = durationUs;
        this.speedRate = speedRate;
    }

    public Uri getPath() {
        return path;
    }

    public long getStartTimeUs() {
        return startTimeUs;
    }

    public long getDurationUs() {
        return durationUs;
    }

    public float getSpeedRate() {
        return speedRate;
    }

    /**
     * These clips play forwards only.
     */
    public boolean isReversed() {
        return false;
    }
}
