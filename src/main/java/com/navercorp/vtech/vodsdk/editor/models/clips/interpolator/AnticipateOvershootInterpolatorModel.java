package com.navercorp.vtech.vodsdk.editor.models.clips.interpolator;

/**
 * android.view.animation.AnticipateOvershootInterpolator with its tension, and optionally the
 * extra tension.
 */
public class AnticipateOvershootInterpolatorModel extends InterpolatorBaseModel {
    public AnticipateOvershootInterpolatorModel(float tension) {
        super(tension);
    }

    public AnticipateOvershootInterpolatorModel(float tension, float extraTension) {
        super(tension, extraTension);
    }
}
