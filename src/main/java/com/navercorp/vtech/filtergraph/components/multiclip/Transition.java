package com.navercorp.vtech.filtergraph.components.multiclip;

import android.view.animation.Interpolator;

/**
 * A transition at the end of a clip: its kind (0 fade, 1 dissolve, ...), length, overlap offset,
 * interpolator and, where it has one, its direction.
 */
public interface Transition {
    int getType();

    Interpolator getInterpolator();

    long getDurationUs();

    long getOffsetUs();

    boolean hasDirection();

    /**
     * Only for transitions whose hasDirection is true.
     */
    int getDirection();
}
