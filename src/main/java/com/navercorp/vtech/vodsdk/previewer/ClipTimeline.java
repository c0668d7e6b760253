/*
 * Splits a list of clips into back-to-back periods on one time axis and finds the period that
 * covers a given time. The constructor copies the clips, then builds the periods in order: each
 * starts where the previous one ends, and its length is the clip duration divided by the clip's
 * speed rate. Each period keeps a reference back to this timeline, which it uses for index and
 * neighbour lookups. The shared empty timeline has no clips, a total duration of -1, and throws on
 * lookup.
 */
package com.navercorp.vtech.vodsdk.previewer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ClipTimeline {
    private final List<ClipBase> clips;
    private final List<TimelinePeriod> periods;
    private final long totalDurationUs;

    private static final EmptyClipTimeline EMPTY = new EmptyClipTimeline();

    ClipTimeline() {
        super();
        clips = Collections.emptyList();
        periods = Collections.emptyList();
        totalDurationUs = -1;
    }

    public static ClipTimeline empty() {
        return EMPTY;
    }

    /**
     * The input list is copied, so later changes to it do not affect this timeline. Periods are
     * built from that copy before the total is summed.
     */
    public ClipTimeline(List<? extends ClipBase> originClips) {
        clips = Collections.unmodifiableList(new ArrayList<>(originClips));
        periods = Collections.unmodifiableList(buildPeriods(clips));
        totalDurationUs = sumDurations(periods);
    }

    private List<TimelinePeriod> buildPeriods(List<ClipBase> clips) {
        List<TimelinePeriod> newPeriods = new ArrayList<>();
        for (int i = 0; i < clips.size(); i++) {
            ClipBase clip = clips.get(i);
            TimelinePeriod period;
            if (newPeriods.isEmpty()) {
                // The first clip chains off TimelinePeriod.EMPTY, whose start and duration are
                // both 0, so it starts at 0.
                period = TimelinePeriod.EMPTY;
            } else {
                period = newPeriods.get(newPeriods.size() - 1);
            }

            long periodStartTimesUs = period.getStartTimeUs() + period.getDurationUs();
            // Example: a 2,000,000 µs clip at speed rate 2.0 lasts 1,000,000 µs, and the next
            // period starts at 1,000,000. A speed rate of 0 gives a zero-length period instead of
            // a division by zero.
            long durationsUs = (clip.getSpeedRate() == 0.f) ? 0 : (long) (clip.getDurationUs() / clip.getSpeedRate());
            newPeriods.add(new TimelinePeriod(this, periodStartTimesUs, durationsUs, clip));
        }
        return newPeriods;
    }

    private long sumDurations(List<TimelinePeriod> pr) {
        long duration = 0;
        for (TimelinePeriod timelinePeriod: pr) {
            duration += timelinePeriod.getDurationUs();
        }
        return duration;
    }

    public long getTotalDurationUs() {
        return totalDurationUs;
    }

    public List<TimelinePeriod> getPeriods() {
        return periods;
    }

    public TimelinePeriod periodAt(long timeUs) {
        for (TimelinePeriod timelinePeriod: periods) {
            long startTimeUs = timelinePeriod.getStartTimeUs();
            long endTimeUs = timelinePeriod.getStartTimeUs() + timelinePeriod.getDurationUs();

            // The range includes its start and excludes its end. Zero-length periods therefore
            // never match, and a time equal to the total duration matches nothing.
            if (startTimeUs <= timeUs && timeUs < endTimeUs) {
                return timelinePeriod;
            }
        }

        // Returned for negative times, times past the end, and any timeline with no periods.
        return TimelinePeriod.EMPTY;
    }

    private static class EmptyClipTimeline extends ClipTimeline {
        @Override
        public TimelinePeriod periodAt(long timeUs) {
            throw new UnsupportedOperationException();
        }
    }
}
