/*
 * RatingBar that moves to a new rating over 50 ms by interpolating from its current value, with
 * one animator reused across calls.
 */
package com.navercorp.android.selective.common.ui.view

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatRatingBar
import kotlin.jvm.JvmOverloads

class SmoothRatingBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatRatingBar(context, attrs) {

    private val ratingAnimator = ValueAnimator.ofFloat(0f, 1f)
        .setDuration(50)

    /**
     * Cancelling and clearing the old listener first means a call during an animation starts from
     * the partly animated rating. For example, if 2 → 4 is cut off at an animated value of 0.5,
     * the next animation starts from 3.
     */
    fun setSmoothRating(newRating: Float) {
        ratingAnimator.cancel()
        ratingAnimator.removeAllUpdateListeners()
        val initialRating = rating
        ratingAnimator.addUpdateListener {
            val value = it.animatedValue as Float
            rating = (newRating - initialRating) * value + initialRating
        }
        ratingAnimator.start()
    }
}
