/*
 * Shows a seek effect for double taps. Each onDoubleTap adds seekOffsetSecond to a running total
 * shown in the description text, fades the background and description in on the first tap, and
 * plays a staggered fade across the arrow images. A main-looper handler fades the background out
 * after half of HIDE_DELAY_MILLIS and calls hideEffect after the full delay. Every new tap drops
 * all pending callbacks first, so rapid taps extend the effect and add up seconds. hideEffect
 * resets the total, hides the layout and notifies the listener, and detaching or losing window
 * focus forces it at once.
 */
package com.navercorp.android.selective.livecommerceviewer.prismplayer.ui

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.navercorp.android.selective.livecommerceviewer.R

import java.util.Locale

/**
 * 더블탭 이펙트 UI
 */
class ShoppingLiveCustomDoubleTapEffectView(
    context: Context,
    attributeSet: AttributeSet
) : FrameLayout(context, attributeSet) {
    companion object {
        const val DEFAULT_SEEK_OFFSET_SECOND = 10
        const val HIDE_DELAY_MILLIS = 600L
        const val BACKGROUND_FADE_DURATION_MILLIS = 300L
        const val ARROW_FADE_DURATION_MILLIS = 150L
    }

    /**
     * The styleable direction attribute picks the layout that gets inflated into this view.
     */
    enum class Direction(val effectViewId: Int) {
        LEFT(R.layout.W3),
        RIGHT(R.layout.Y3),
    }

    internal var seekOffsetSecond: Int = DEFAULT_SEEK_OFFSET_SECOND

    private var effectIds = arrayOf(
        R.id.z3,
        R.id.Pd,
        R.id.Xf
    )

    /**
     * The text changes only for positive totals, so a reset to 0 leaves the last number in place.
     * For example, two taps with the default offset show 10 and then 20.
     */
    private var seekTime: Int = 0
        set(value) {
            field = value
            if (seekTime > 0) {
                descriptionView.text = seekTime.toString()
            }
        }

    private var completeListener: OnDoubleTapCompleteListener? = null

    private val backgroundViewLazy = lazy { findViewById<ImageView>(R.id.Z0) }
    private val backgroundView: ImageView by backgroundViewLazy
    private val descriptionViewLazy = lazy { findViewById<TextView>(R.id.x2) }
    private val descriptionView: TextView by descriptionViewLazy
    private val handler = Handler(Looper.getMainLooper())
    private val effectView: View
    private val backgroundFadeInAnimationLazy = lazy {
        AlphaAnimation(0f, 1f).apply {
            duration = BACKGROUND_FADE_DURATION_MILLIS
            fillAfter = true
        }
    }
    private val backgroundFadeInAnimation by backgroundFadeInAnimationLazy
    private val backgroundFadeOutAnimationLazy = lazy {
        AlphaAnimation(1f, 0f).apply {
            duration = BACKGROUND_FADE_DURATION_MILLIS
            fillAfter = true
        }
    }
    private val backgroundFadeOutAnimation by backgroundFadeOutAnimationLazy

    init {
        val typedArray = context.obtainStyledAttributes(
            attributeSet,
            R.styleable.sz
        )
        // A missing attribute falls back to LEFT. The value is upper-cased with Locale.US, so
        // "right" selects RIGHT, and an unknown value makes valueOf throw during construction.
        val effectViewId = Direction
            .valueOf(
                (typedArray.getString(R.styleable.sz_direction) ?: Direction.LEFT.name)
                    .uppercase(Locale.US)
            )
            .effectViewId
        typedArray.recycle()
        // With a non-null root, inflate attaches the layout and returns that root, so effectView
        // is this view itself and its visibility covers every child.
        effectView = LayoutInflater.from(context).inflate(effectViewId, this)
    }

    private val hideRunnable = Runnable { fadeOutBackgroundViews() }

    private fun clearAnimations() {
        backgroundView.clearAnimation()
        descriptionView.clearAnimation()
        effectIds.forEach {
            effectView.findViewById<ImageView>(it).clearAnimation()
        }
    }

    private fun fadeOutBackgroundViews() {
        backgroundView.startAnimation(backgroundFadeOutAnimation)
        descriptionView.startAnimation(backgroundFadeOutAnimation)
    }

    private fun startEffectAnimation() {
        // The background fade-in runs only on the first tap of a burst, while later taps only
        // restart the arrows.
        if (effectView.visibility != View.VISIBLE) {
            effectView.visibility = View.VISIBLE
            backgroundView.startAnimation(backgroundFadeInAnimation)
            descriptionView.startAnimation(backgroundFadeInAnimation)
        }

        // 잠시 후 배경 페이드아웃 예약
        handler.postDelayed(hideRunnable, HIDE_DELAY_MILLIS / 2)

        // Each arrow's set is offset by the set's duration times its index, so the arrows light up
        // one after another in array order.
        effectIds.forEachIndexed { i, effectId ->
            val arrowView = effectView.findViewById<ImageView>(effectId)
            val arrowFadeAnimation = ArrowFadeAnimation().apply {
                startOffset = (duration * i)
                setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation?) { }

                    override fun onAnimationEnd(animation: Animation?) {
                        // Each arrow hides itself when its set ends, leaving it invisible until
                        // the next animation.
                        arrowView.visibility = View.INVISIBLE
                    }

                    override fun onAnimationRepeat(animation: Animation?) { }
                })
            }
            arrowView.startAnimation(arrowFadeAnimation)
        }
    }

    private fun hideAfterDelay() {
        hideEffect()
    }

    fun onDoubleTap() {
        // This removes the fade-out and hide callbacks posted by earlier taps, so a tap within the
        // hold time postpones hiding.
        handler.removeCallbacksAndMessages(null)
        clearAnimations()
        startEffectAnimation()
        // The setter refreshes the text with the new total.
        seekTime += seekOffsetSecond
        // The hide is posted at the full 600 ms, after the background fade-out posted at 300 ms.
        handler.postDelayed({ hideAfterDelay() }, HIDE_DELAY_MILLIS)
    }

    fun hideEffect() {
        seekTime = 0
        clearAnimations()
        effectView.visibility = View.INVISIBLE

        // The listener fires on every hideEffect, including calls from detach or focus loss.
        completeListener?.onComplete()
    }

    override fun onDetachedFromWindow() {
        hideEffect()
        // Pending callbacks are removed so that nothing posted earlier runs after detach.
        handler.removeCallbacksAndMessages(null)
        super.onDetachedFromWindow()
    }

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        if (!hasWindowFocus) {
            hideEffect()
            handler.removeCallbacksAndMessages(null)
        }
        super.onWindowFocusChanged(hasWindowFocus)
    }

    fun setBackgroundDrawable(resId: Int) {
        backgroundView.setImageDrawable(
            ContextCompat.getDrawable(
                context,
                resId
            )
        )
    }

    fun interface OnDoubleTapCompleteListener {
        fun onComplete()
    }

    fun setOnDoubleTapEffectCompleteListener(
        callback: () -> Unit
    ) {
        // This wraps the lambda and replaces any earlier listener, so only one is kept.
        completeListener = OnDoubleTapCompleteListener { callback() }
    }

    /**
     * Passing true makes both child fades share the set's interpolator.
     */
    private inner class ArrowFadeAnimation : AnimationSet(true) {
        init {
            addAnimation(AlphaAnimation(0f, 1f).apply {
                duration = ARROW_FADE_DURATION_MILLIS
                fillAfter = true
            })

            addAnimation(AlphaAnimation(1f, 0f).apply {
                duration = ARROW_FADE_DURATION_MILLIS
                fillAfter = true
                // With three effect ids this is 600 / 3 = 200 ms, so each arrow fades in, holds,
                // then fades out.
                startOffset = HIDE_DELAY_MILLIS / effectIds.size
            })
        }
    }
}
