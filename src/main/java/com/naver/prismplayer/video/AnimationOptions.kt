/*
 * Holds an animation's duration (default 400), scale (default 1) and interpolator (default a
 * DecelerateInterpolator); other code reads these properties but can change them only through
 * setters that return this for chaining.
 */
package com.naver.prismplayer.video

import android.animation.TimeInterpolator
import android.view.animation.DecelerateInterpolator

class AnimationOptions {

    var duration = 400L
        private set

    var scale = 1f
        private set

    var interpolator: TimeInterpolator = DecelerateInterpolator()
        private set

    fun setDuration(duration: Long): AnimationOptions {
        this.duration = duration
        return this
    }

    fun setInterpolator(i: TimeInterpolator): AnimationOptions {
        this.interpolator = i
        return this
    }

    fun setScale(scale: Float): AnimationOptions {
        this.scale = scale
        return this
    }
}
