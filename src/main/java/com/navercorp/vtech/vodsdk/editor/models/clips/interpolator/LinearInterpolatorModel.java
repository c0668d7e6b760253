/*
 * Records a linear curve with no arguments; ClipTransitionBaseModel uses it as its default
 * interpolator.
 */
package com.navercorp.vtech.vodsdk.editor.models.clips.interpolator;

/**
 * android.view.animation.LinearInterpolator (createInterpolator's fallback).
 */
public class LinearInterpolatorModel extends InterpolatorBaseModel {
    public LinearInterpolatorModel() {
        super();
    }
}
