/*
 * Records a decelerate curve by its one factor, kept by the base class as the only argument.
 */
package com.navercorp.vtech.vodsdk.editor.models.clips.interpolator;

/**
 * android.view.animation.DecelerateInterpolator with its factor.
 */
public class DecelerateInterpolatorModel extends InterpolatorBaseModel {
    public DecelerateInterpolatorModel(float factor) {
        super(factor);
    }
}
