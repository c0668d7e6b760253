/*
 * A ScaleAnimation that scales both axes by the same pair of factors around the view's own centre.
 */
package com.navercorp.android.selective.livecommerceviewer.tools.extension

import android.view.animation.Animation
import android.view.animation.Interpolator
import android.view.animation.ScaleAnimation

class SimpleScaleAnimation(
    fromTo: Pair<Float, Float>,
    duration: Long? = null,
    interpolator: Interpolator? = null
) : ScaleAnimation(
    fromTo.first, fromTo.second,
    fromTo.first, fromTo.second,
    Animation.RELATIVE_TO_SELF,
    0.5f,
    Animation.RELATIVE_TO_SELF,
    0.5f
) {
    /**
     * Null arguments leave ScaleAnimation's own duration and interpolator unchanged; only given
     * values are set.
     */
    init {
        duration?.let {
            this.duration = it
        }
        interpolator?.let {
            this.interpolator = it
        }
    }
}
