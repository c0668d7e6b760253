/*
 * Plays a double-tap seek indicator: each onDoubleTap adds seekOffsetSecond to a running seek
 * time, shows it in descriptionView, fades the background in and runs a staggered fade over the
 * three arrow icons. A main-looper Handler drives the timing. Each tap cancels every pending
 * callback, so taps in quick succession keep the effect open and raise the count. After a quiet
 * spell, hideRunnable fades the background out and reset hides the view, zeroes the count and
 * notifies the completion listener. Detaching or losing window focus also resets.
 */
package com.naver.prismplayer.ui.component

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
import com.naver.prismplayer.ui.R
import java.util.Locale

class DoubleTapEffectView(
    context: Context,
    attributeSet: AttributeSet
) : FrameLayout(context, attributeSet) {

    private val effectView: View
    private val descriptionView: TextView
    internal val backgroundView: ImageView

    /**
     * All posted work runs on the main thread and is cancelled together through
     * removeCallbacksAndMessages(null).
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Seconds shown in descriptionView; grows by seekOffsetSecond per tap and returns to 0 on
     * reset.
     */
    private var seekTime = 0
    private var seekOffsetSecond = DEFAULT_SEEK_OFFSET_SECOND
    private var onCompleteListener: OnDoubleTapEffectCompleteListener? = null

    /**
     * Posted 1000 ms after a tap, so the 300 ms fade-out ends at 1300 ms, when the delayed
     * hideEffect runs.
     */
    private val hideRunnable = Runnable {
        fadeOutBackground()
    }

    /**
     * One instance is shared by backgroundView and descriptionView; fillAfter holds them at full
     * alpha afterwards.
     */
    private val backgroundFadeInLazy = lazy {
        AlphaAnimation(0f, 1f).apply {
            duration = BACKGROUND_FADE_DURATION_MS
            fillAfter = true
        }
    }

    private val backgroundFadeInAnimation: AlphaAnimation
        get() = backgroundFadeInLazy.value

    private val backgroundFadeOutLazy = lazy {
        AlphaAnimation(1f, 0f).apply {
            duration = BACKGROUND_FADE_DURATION_MS
            fillAfter = true
        }
    }

    private val backgroundFadeOutAnimation: AlphaAnimation
        get() = backgroundFadeOutLazy.value

    /**
     * The index of each id sets that arrow's start delay, and the array size divides the fade-out
     * delay in EffectAnimationSet.
     */
    private var effectIconIds = arrayOf(R.id.firstArrow, R.id.secondArrow, R.id.thirdArrow)

    init {
        val typedArray = context.obtainStyledAttributes(
            attributeSet,
            R.styleable.DoubleTapEffectView
        )
        // Upper-casing with Locale.US lets "left" or "right" match the enum; a missing attribute
        // falls back to LEFT, and any other text makes valueOf throw IllegalArgumentException.
        val direction = Direction.valueOf(
            (typedArray.getString(R.styleable.DoubleTapEffectView_direction)
                ?: Direction.LEFT.name).uppercase(Locale.US)
        )
        val layoutId = direction.getEffectViewId()
        typedArray.recycle()

        // With this as root, inflate attaches the layout and returns this view itself, so
        // effectView's visibility is the whole component's visibility.
        effectView = LayoutInflater.from(context).inflate(layoutId, this)
        descriptionView = effectView.findViewById(R.id.descriptionView)
        backgroundView = effectView.findViewById(R.id.backgroundView)
    }

    fun onDoubleTap() {
        // Dropping the pending hide lets taps accumulate: with the default offset, two taps within
        // 1300 ms show 10 and then 20.
        handler.removeCallbacksAndMessages(null)
        // Stops any fade-out still running before the new animations start.
        clearEffectAnimations()

        showEffect()
        setSeekTime(seekTime + seekOffsetSecond)

        handler.postDelayed({
            hideEffect()
        }, DOUBLE_TAP_SEEK_THRESHOLD_MS)
    }

    fun getBackgroundView(): ImageView = backgroundView

    internal fun getSeekOffsetSecond(): Int = seekOffsetSecond

    /**
     * Reached from the delayed hide, detach and focus loss, so the listener fires in each case,
     * even when no effect was showing.
     */
    fun reset() {
        setSeekTime(0)
        clearEffectAnimations()
        effectView.visibility = View.INVISIBLE
        onCompleteListener?.onComplete()
    }

    override fun onDetachedFromWindow() {
        reset()
        // Runs after reset so that no queued hide or fade fires once the view is detached.
        handler.removeCallbacksAndMessages(null)
        super.onDetachedFromWindow()
    }

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        if (!hasWindowFocus) {
            reset()
            handler.removeCallbacksAndMessages(null)
        }
        super.onWindowFocusChanged(hasWindowFocus)
    }

    private fun clearEffectAnimations() {
        backgroundView.clearAnimation()
        descriptionView.clearAnimation()
        effectIconIds.forEach { effectView.findViewById<ImageView>(it).clearAnimation() }
    }

    fun setBackgroundDrawable(drawable: Int) {
        backgroundView.setImageDrawable(ContextCompat.getDrawable(context, drawable))
    }

    fun setOnDoubleTapEffectCompleteListener(callback: () -> Unit) {
        this.onCompleteListener = OnDoubleTapEffectCompleteListener { callback() }
    }

    internal fun setSeekOffsetSecond(offsetSecond: Int) {
        this.seekOffsetSecond = offsetSecond
    }

    private fun showEffect() {
        // Fades in only on the first tap of a run, so repeated taps do not restart the fade.
        if (effectView.visibility != View.VISIBLE) {
            effectView.visibility = View.VISIBLE
            backgroundView.startAnimation(backgroundFadeInAnimation)
            descriptionView.startAnimation(backgroundFadeInAnimation)
        }

        handler.postDelayed(hideRunnable, 1000L)

        // Each arrow starts one animation length after the previous one
        effectIconIds.forEachIndexed { index, id ->
            val imageView = effectView.findViewById<ImageView>(id)
            val effectAnimationSet = EffectAnimationSet().apply {
                startOffset = index * duration
                setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation?) {
                    }

                    override fun onAnimationEnd(animation: Animation?) {
                        // Each arrow stays invisible once its animation set ends.
                        imageView.visibility = View.INVISIBLE
                    }

                    override fun onAnimationRepeat(animation: Animation?) {
                    }
                })
            }
            imageView.startAnimation(effectAnimationSet)
        }
    }

    private fun hideEffect() {
        reset()
    }

    private fun fadeOutBackground() {
        backgroundView.startAnimation(backgroundFadeOutAnimation)
        descriptionView.startAnimation(backgroundFadeOutAnimation)
    }

    private fun setSeekTime(value: Int) {
        this.seekTime = value
        // The string resource serves as a format pattern with the count as its argument, formatted
        // in the default locale.
        descriptionView.text = String.format(resources.getString(R.string.prismplayer_player_seconds), this.seekTime)
    }

    enum class Direction {
        LEFT {
            override fun getEffectViewId(): Int {
                return R.layout.left_effect_layout
            }
        },
        RIGHT {
            override fun getEffectViewId(): Int {
                return R.layout.right_effect_layout
            }
        };

        abstract fun getEffectViewId(): Int
    }

    /**
     * Fades an arrow in over 150 ms and, within the same set, out over 150 ms starting 433 ms in
     * (1300 / 3 with integer division).
     */
    private inner class EffectAnimationSet : AnimationSet(true) {
        init {
            AlphaAnimation(0f, 1f).apply {
                duration = ICON_FADE_DURATION_MS
                fillAfter = true
            }.also { addAnimation(it) }

            AlphaAnimation(1f, 0f).apply {
                duration = ICON_FADE_DURATION_MS
                fillAfter = true
                startOffset = DOUBLE_TAP_SEEK_THRESHOLD_MS / effectIconIds.size
            }.also { addAnimation(it) }
        }
    }

    fun interface OnDoubleTapEffectCompleteListener {
        fun onComplete()
    }

    companion object {
        const val DOUBLE_TAP_SEEK_THRESHOLD_MS = 1_300L
        const val ICON_FADE_DURATION_MS = 150L
        const val BACKGROUND_FADE_DURATION_MS = 300L

        const val DEFAULT_SEEK_OFFSET_SECOND = 10
    }
}
