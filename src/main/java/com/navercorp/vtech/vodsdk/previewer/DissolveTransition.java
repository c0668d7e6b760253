/*
 * Describes a cross-fade transition between clips for the multiclip Transition interface: it
 * carries one length in microseconds and an easing Interpolator, reports type 1 and has no
 * direction.
 */
package com.navercorp.vtech.vodsdk.previewer;

import android.view.animation.Interpolator;

import com.navercorp.vtech.filtergraph.components.multiclip.Transition;

public class DissolveTransition implements Transition {
    /**
     * The single value given here is returned by both getDurationUs and getOffsetUs.
     */
    public DissolveTransition(long leftVisOffsetUs, Interpolator interpolator) {
        durationUs=leftVisOffsetUs;
        this.interpolator =interpolator;
    }

    @Override
    public long getDurationUs() {
        return durationUs;
    }

    @Override
    public long getOffsetUs() {
        return durationUs;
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
        // Because hasDirection returns false, callers check it first; asking this transition for a
        // direction always throws.
        throw new UnsupportedOperationException("DissolveTransition has not direction");
    }

    @Override
    public int getType() {
        return 1;
    }

    private final long durationUs;
    private final Interpolator interpolator;

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (!(o instanceof DissolveTransition)) return false;
        final DissolveTransition that = (DissolveTransition) o;
        // The offset check repeats the duration check, since both getters return the same field.
        return this.durationUs == that.getDurationUs() &&
                this.getOffsetUs() == that.getOffsetUs() &&
                this.interpolator.equals(that.interpolator);
    }
}
