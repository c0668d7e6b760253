/*
 * Represents one clip's span on a ClipTimeline: its start time, its duration in microseconds, and
 * the clip itself. Index, last-period and next-period queries all go through the owning timeline's
 * period list. The shared EMPTY period has no timeline, so these queries throw
 * UnsupportedOperationException on it.
 */
package com.navercorp.vtech.vodsdk.previewer;

import java.util.List;

public class TimelinePeriod {
    /**
     * EMPTY starts at 0 with zero duration. ClipTimeline uses it as the starting point for
     * chaining and as its "no match" result.
     */
    public static final TimelinePeriod EMPTY = new TimelinePeriod(null, 0, 0, ClipBase.EMPTY);
    private final ClipBase clip;
    private final long startTimeUs;
    private final long durationUs;

    private final ClipTimeline timeline;

    TimelinePeriod(ClipTimeline timeline, long startTimeUs, long durationUs, ClipBase clip) {
        this.timeline = timeline;
        this.startTimeUs = startTimeUs;
        this.durationUs = durationUs;
        this.clip = clip;
    }

    public ClipBase getClip() {
        return clip;
    }

    public long getDurationUs() {
        return durationUs;
    }

    public int getIndex() {
        if (this == EMPTY) {
            throw new UnsupportedOperationException("");
        }

        // TimelinePeriod does not override equals, so indexOf matches by identity and returns this
        // period's position in the list.
        return timeline.getPeriods().indexOf(this);
    }

    public long getStartTimeUs() {
        return this.startTimeUs;
    }

    public boolean isLast() {
        if (this == EMPTY) {
            throw new UnsupportedOperationException("");
        }

        List<TimelinePeriod> periods = timeline.getPeriods();
        return periods.get(periods.size() - 1) == this;
    }

    public TimelinePeriod next() {
        if (this == EMPTY) {
            throw new UnsupportedOperationException("");
        }

        List<TimelinePeriod> periods = timeline.getPeriods();
        // On the last period, get receives an index equal to the list size and throws
        // IndexOutOfBoundsException. Callers can check isLast first.
        return periods.get(periods.indexOf(this) + 1);
    }
}
