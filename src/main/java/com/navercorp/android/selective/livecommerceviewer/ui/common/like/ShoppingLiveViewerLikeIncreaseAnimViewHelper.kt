/*
 * Shows a like count in one TextView with a combined fade in, fade out and upward drift, and hides
 * the view when the set ends. setupAnimations must run before showLikeCount, or the shared set has
 * no animations to play. Each extra setupAnimations call adds three more children to the same set.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.like

import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.LinearInterpolator
import android.view.animation.TranslateAnimation
import android.widget.TextView
import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.tools.extension.clearAnimatorListener
import com.navercorp.android.selective.livecommerceviewer.tools.extension.hide
import com.navercorp.android.selective.livecommerceviewer.tools.extension.show
import com.navercorp.android.selective.livecommerceviewer.tools.utils.AnimUtils
import com.navercorp.android.selective.livecommerceviewer.ui.common.listener.DefaultAnimationListener

 /**
 * 좋아요 증가 애니메이션 상태를 관리하는 클래스
 */
internal class ShoppingLiveViewerLikeIncreaseAnimViewHelper(
    private val tvIncreaseLike: TextView,
) {

    /**
     * The false argument means the set does not share one interpolator, so each child keeps its
     * own easing.
     */
    private val animationSet: AnimationSet by lazy {
        AnimationSet(false)
    }

    companion object {
        private const val FADE_DURATION = 300L
        /**
         * Fade out waits 300 ms, which is exactly when the 300 ms fade in finishes. Both fades
         * therefore end at 600 ms, together with the move.
         */
        private const val FADE_OUT_OFFSET = 300L
        private const val MOVE_DURATION = 600L
    }

    /** 애니메이션 적용 */
    fun showLikeCount(likeCount: Int) {
        // The listener is replaced on every call, so only one end handler is attached to the
        // shared set at a time.
        animationSet.setAnimationListener(object : DefaultAnimationListener() {
            override fun onAnimationEnd(animation: Animation?) {
                tvIncreaseLike.apply {
                    clearAnimatorListener()
                    hide()
                }
            }
        })

        // The count is formatted into string resource n3 through the view's own context.
        tvIncreaseLike.text = tvIncreaseLike.context.getString(R.string.n3, likeCount)
        tvIncreaseLike.show()
        tvIncreaseLike.startAnimation(animationSet)
    }

    /** 애니메이션 설정 */
    fun setupAnimations() {
        val fadeIn = AlphaAnimation(0f, 1.0f).apply {
            duration = FADE_DURATION
            interpolator = AnimUtils.EASE_OUT_CUBIC_INTERPOLATOR
        }

        val fadeOut = AlphaAnimation(1.0f, 0f).apply {
            startOffset = FADE_OUT_OFFSET
            duration = FADE_DURATION
            interpolator = AnimUtils.EASE_OUT_CUBIC_INTERPOLATOR
        }

        // The arguments are fromX, toX, fromY and toY in pixels. The text starts 5 px below its
        // place and ends 20 px above it, a 25 px rise over 600 ms at constant speed.
        val moveUp = TranslateAnimation(0f, 0f, 5f, -20f).apply {
            duration = MOVE_DURATION
            interpolator = LinearInterpolator()
        }

        animationSet.apply {
            addAnimation(fadeIn)
            addAnimation(fadeOut)
            addAnimation(moveUp)
        }
    }
}
