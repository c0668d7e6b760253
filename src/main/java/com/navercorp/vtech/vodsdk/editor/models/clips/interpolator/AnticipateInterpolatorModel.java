/*
 * Records an anticipate curve by its tension, stored by the base class as the only argument.
 */
package com.navercorp.vtech.vodsdk.editor.models.clips.interpolator;

/**
 * android.view.animation.AnticipateInterpolator with its tension.
 */
public class AnticipateInterpolatorModel extends InterpolatorBaseModel {
    public AnticipateInterpolatorModel(float tension) {
        super(tension);
    }
}
