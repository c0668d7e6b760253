/*
 * Records a cycle curve by its cycle count, kept as the base class's single argument.
 */
package com.navercorp.vtech.vodsdk.editor.models.clips.interpolator;

/**
 * android.view.animation.CycleInterpolator with its cycles.
 */
public class CycleInterpolatorModel extends InterpolatorBaseModel {
    public CycleInterpolatorModel(float cycles) {
        super(cycles);
    }
}
