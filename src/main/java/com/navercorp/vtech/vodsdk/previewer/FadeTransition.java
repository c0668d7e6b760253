/*
 * Describes a fade between clips as a transition of type 0 with a caller-given duration and
 * interpolator, zero offset and no direction. Because hasDirection is false, getDirection throws
 * instead of returning a value. Two fades are equal when their duration, offset and interpolator
 * match.
 */
package com.navercorp.vtech.vodsdk.previewer;

import android.view.animation.Interpolator;

import com.navercorp.vtech.filtergraph.components.multiclip.Transition;

public class FadeTransition implements Transition {
    private final long durationUs;
    private final Interpolator interpolator;

    public FadeTransition(long durationUs, Interpolator interpolator) {
        super();

        this.durationUs = durationUs;
        this.interpolator = interpolator;
    }

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public boolean hasDirection() {
        return false;
    }

    @Override
    public Interpolator getInterpolator() {
        return interpolator;
    }

    @Override
    public int getDirection() {
        throw new UnsupportedOperationException("FadeTransition has not direction");
    }

    @Override
    public long getDurationUs() {
        return durationUs;
    }

    @Override
    public long getOffsetUs() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (!(o instanceof FadeTransition)) {
            return false;
        }
        FadeTransition other = (FadeTransition)o;
        if (durationUs != other.getDurationUs() || getOffsetUs() != other.getOffsetUs()) {
            return false;
        }
        // Interpolators are compared with their own equals, so two fades with the same duration
        // but different interpolator instances are equal only if the interpolator class treats
        // those instances as equal.
        if (!interpolator.equals(other.interpolator)) {
            return false;
        }
        return true;
    }
}
