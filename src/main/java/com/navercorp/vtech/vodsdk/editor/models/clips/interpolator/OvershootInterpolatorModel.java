/*
 * Records an overshoot curve by its tension, kept by the base class as the single argument.
 */
package com.navercorp.vtech.vodsdk.editor.models.clips.interpolator;

/**
 * android.view.animation.OvershootInterpolator with its tension.
 */
public class OvershootInterpolatorModel extends InterpolatorBaseModel {
    public OvershootInterpolatorModel(float tension) {
        super(tension);
    }
}
