/*
 * Lays out a non-empty list of movie clips as consecutive periods on one timeline measured in
 * microseconds. A clip's outgoing transition overlaps it with the next clip, so the next period
 * starts earlier by the transition duration. Each period records the previous clip's transition as
 * its start transition and its own as its end transition. Lookup by position or by clip UUID scans
 * the periods in order. Period2 finds its neighbours through the enclosing timeline's list.
 */
package com.navercorp.vtech.vodsdk.previewer;

import android.view.animation.Interpolator;

import androidx.annotation.Nullable;

import com.navercorp.vtech.filtergraph.components.multiclip.MovieClip;
import com.navercorp.vtech.filtergraph.components.multiclip.Transition;
import com.navercorp.vtech.filtergraph.util.CollectionUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.Set;

public class Timeline {
    private final List<MovieClip> clips;
    private final List<Period2> periods;
    private final long durationUs;

    public static Timeline create(MovieClip[] clips) {
        Objects.requireNonNull(clips);

        // A null array fails in requireNonNull and an empty array throws IllegalArgumentException,
        // so every timeline has at least one period.
        if (clips.length < 1) {
            throw new IllegalArgumentException();
        }

        return new Timeline(Arrays.asList(clips));
    }

    private void validateClips(List<MovieClip> clips) {
        // The last clip has no following clip to overlap, so it may not carry a transition. UUIDs
        // must be unique because getPeriodById and TimelineFilter match clips to periods by UUID.
        if (CollectionUtils.last(clips).getTransition() != null) {
            throw new IllegalArgumentException("Last clip with transition effect!!!");
        }

        Set<String> ids = new HashSet<>();

        for (MovieClip c : clips) {
            if (ids.contains(c.getUuid())) {
                throw new IllegalArgumentException("Duplicated UUID: " + c.getUuid());
            }

            ids.add(c.getUuid());
        }
    }

    public List<MovieClip> getClips() {
        return clips;
    }

    /**
     * Each period covers the half-open range from its start to start plus the clip's full
     * duration. Where transitions overlap, the earlier period wins. Example: if clip A lasts
     * 5,000,000 with a 1,000,000 transition and B starts at 4,000,000, position 4,500,000 returns
     * A. A position outside every period throws NoSuchElementException.
     */
    public Period2 getPeriodAt(long positionUs) {
        for (Period2 p : periods) {
            long start = p.getStartTimeUs();
            long end = p.getStartTimeUs() + p.getClip().getTimelineDurationUs();

            if (start <= positionUs && end > positionUs) {
                return p;
            }
        }

        throw new NoSuchElementException();
    }

    public Period2 getPeriodById(final String mediaId) {
        Period2 p = CollectionUtils.find(periods, new CollectionUtils.Predicate<Period2>() {
            @Override
            public boolean test(Period2 period2) {
                // The match is an exact string comparison against the clip UUID; when no period
                // matches, NoSuchElementException is thrown below.
                return mediaId.contentEquals(period2.getClip().getUuid());
            }
        });

        if (p == null) {
            throw new NoSuchElementException();
        }

        return p;
    }

    private Timeline(List<MovieClip> clips) {
        validateClips(clips);

        List<Period2> periods = new ArrayList<>();
        // Example: A lasts 5,000,000 with a 1,000,000 transition and B lasts 3,000,000 with none.
        // A starts at 0, B starts at 5,000,000 minus 1,000,000, which is 4,000,000, and the total
        // duration is 7,000,000.
        long startTimeUs = 0;
        int index = 0;

        for (MovieClip c : clips) {
            Transition startTransition = null;

            // The first period never has a start transition; every later period takes the
            // transition of the clip before it.
            if (0 < index) {
                Period2 lastPeriod = periods.get(index - 1);
                startTransition = lastPeriod.getClip().getTransition();
            }

            Period2 p = new Period2(index++, startTimeUs, c, startTransition);

            periods.add(p);

            startTimeUs += c.getTimelineDurationUs();

            if (c.getTransition() != null) {
                startTimeUs -= c.getTransition().getDurationUs();
            }
        }

        // The clip list is copied, so later changes to the caller's array do not reach this
        // timeline.
        this.clips = Collections.unmodifiableList(new ArrayList<>(clips));
        this.periods = Collections.unmodifiableList(periods);
        // Because the last clip has no transition, the final running start equals the end of the
        // last clip.
        this.durationUs = startTimeUs;
    }

    public List<Period2> getPeriods() {
        return periods;
    }

    public long getDurationUs() {
        return durationUs;
    }

    /**
     * Period2 is an inner class so that isLast, getNextPeriod and getPreviousPeriod can index the
     * enclosing timeline's period list.
     */
    public final class Period2 {
        private final int index;
        private final long startTimeUs;
        private final MovieClip clip;
        private final Transition startTransition;
        private final Transition endTransition;

        public MovieClip getClip() {
            return clip;
        }

        private Period2(int index, long startTimeUs, MovieClip clip, Transition startTransition) {
            this.index = index;
            this.startTimeUs = startTimeUs;
            this.clip = clip;
            this.endTransition = copyTransition(clip.getTransition());
            this.startTransition = copyTransition(startTransition);
        }

        /**
         * The wrapper reads every property through to the original transition on each call, except
         * the offset. The offset becomes the average of the original offset and duration, using
         * integer division; for example, offset 0 and duration 1,000,001 give 500,000.
         */
        private Transition copyTransition(final Transition transition) {
            if (transition == null) {
                return null;
            }

            return new Transition() {
                @Override
                public Interpolator getInterpolator() {
                    return transition.getInterpolator();
                }

                @Override
                public int getDirection() {
                    return transition.getDirection();
                }

                @Override
                public long getOffsetUs() {
                    return (transition.getOffsetUs() + transition.getDurationUs()) / 2;
                }

                @Override
                public long getDurationUs() {
                    return transition.getDurationUs();
                }

                @Override
                public boolean hasDirection() {
                    return transition.hasDirection();
                }

                @Override
                public int getType() {
                    return transition.getType();
                }
            };
        }

        /**
         * This is the clip's full duration, including any part that overlaps the neighbouring
         * periods.
         */
        public long getDurationUs() {
            return clip.getTimelineDurationUs();
        }

        @Nullable
        public Transition getEndTransition() {
            return endTransition;
        }

        public int getIndex() {
            return index;
        }

        public long getStartTimeUs() {
            return startTimeUs;
        }

        @Nullable
        public Transition getStartTransition() {
            return startTransition;
        }

        public boolean isLast() {
            return (index + 1) == periods.size();
        }

        /**
         * Calling this on the last period throws NoSuchElementException; check isLast first.
         * Likewise getPreviousPeriod throws on the first period.
         */
        public Period2 getNextPeriod() {
            if ((index + 1) == periods.size()) {
                throw new NoSuchElementException();
            }

            return periods.get(index + 1);
        }

        public Period2 getPreviousPeriod() {
            if ((index - 1) < 0) {
                throw new NoSuchElementException();
            }

            return periods.get(index - 1);
        }
    }
}
