/*
 * Holds a swipe transition's duration, easing interpolator and direction for the multiclip
 * timeline. All are fixed at construction and returned unchanged through the Transition getters.
 */
package com.navercorp.vtech.vodsdk.previewer;

import android.view.animation.Interpolator;

import com.navercorp.vtech.filtergraph.components.multiclip.Transition;

/**
 * The swipe transition (type 2): the next clip pushes the current one out in a direction, both on
 * screen, so the clips overlap for the whole duration.
 */
public class InterpolatedTransition implements Transition {
    private final long durationUs;
    private final Interpolator interpolator;
    private final int direction;

    public InterpolatedTransition(long durationUs, Interpolator interpolator, int direction) {
        this.durationUs = durationUs;
        this.interpolator = interpolator;
        this.direction = direction;
    }

    @Override
    public int getType() {
        return 2;
    }

    @Override
    public Interpolator getInterpolator() {
        return interpolator;
    }

    @Override
    public long getDurationUs() {
        return durationUs;
    }

    @Override
    public long getOffsetUs() {
        // Returns the full duration, the same value as getDurationUs.
        return durationUs;
    }

    @Override
    public boolean hasDirection() {
        // Every instance carries a direction.
        return true;
    }

    @Override
    public int getDirection() {
        return direction;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (!(o instanceof InterpolatedTransition)) {
            return false;
        }
        InterpolatedTransition other = (InterpolatedTransition) o;
        // Equal when duration, direction and interpolator all match. The interpolator is compared
        // with equals, so a null one here throws.
        return durationUs == other.durationUs && direction == other.direction && interpolator.equals(other.interpolator);
    }
}
