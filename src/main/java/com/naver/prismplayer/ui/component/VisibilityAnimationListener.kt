/*
 * Finishes a Preview hide animation by applying the target visibility once the animation ends.
 */
package com.naver.prismplayer.ui.component

import android.view.View
import android.view.animation.Animation

class VisibilityAnimationListener(private val visibility: Int, private val preview: Preview) :
    Animation.AnimationListener {
    override fun onAnimationRepeat(animation: Animation?) {}

    override fun onAnimationEnd(animation: Animation?) {
        // Showing already set VISIBLE before the animation started, so only hiding acts here.
        if (visibility != View.VISIBLE) {
            preview.setVisibility(visibility)
        }
    }

    override fun onAnimationStart(animation: Animation?) {}
}
