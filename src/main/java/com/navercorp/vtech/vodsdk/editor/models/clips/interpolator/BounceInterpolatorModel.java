/*
 * Records a bounce curve, which takes no arguments, so its argument list stays empty.
 */
package com.navercorp.vtech.vodsdk.editor.models.clips.interpolator;

/**
 * android.view.animation.BounceInterpolator (no arguments).
 */
public class BounceInterpolatorModel extends InterpolatorBaseModel {
    public BounceInterpolatorModel() {
        super();
    }
}
