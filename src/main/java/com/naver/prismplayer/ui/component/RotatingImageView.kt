/*
 * Image view that spins its content endlessly around its own center, one full turn every 800 ms,
 * while attached to a window. The animation is built lazily on first attach and cleared on detach.
 * It is never started in the layout editor preview.
 */
package com.naver.prismplayer.ui.component

import android.content.Context
import android.util.AttributeSet
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import androidx.appcompat.widget.AppCompatImageView

internal class RotatingImageView(context: Context, attributeSet: AttributeSet) :
      AppCompatImageView(context, attributeSet) {

    private val loadingAnimation: Animation by lazy {
        return@lazy RotateAnimation(
                0.0f,
                360.0f,
                Animation.RELATIVE_TO_SELF,
                0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f)
            .apply {
                duration = 800
                repeatCount = Animation.INFINITE
            }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (!isInEditMode) {
            startAnimation(loadingAnimation)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (!isInEditMode) {
            clearAnimation()
        }
    }
}
