/*
 * Records an accelerate curve by its one factor, which the base class stores as the single
 * argument.
 */
package com.navercorp.vtech.vodsdk.editor.models.clips.interpolator;

/**
 * android.view.animation.AccelerateInterpolator with its factor.
 */
public class AccelerateInterpolatorModel extends InterpolatorBaseModel {
    public AccelerateInterpolatorModel(float factor) {
        super(factor);
    }
}
