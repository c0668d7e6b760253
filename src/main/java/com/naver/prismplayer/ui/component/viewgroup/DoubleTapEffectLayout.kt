/*
 * Shows a brief overlay for double-tap seeking, only for the DoubleTapAction chosen in the layout
 * XML. Each matching tap adds its seconds to a running total shown as text and flashes the three
 * arrows one after another. The main-thread handler starts a fade-out at 600 ms and calls hide at
 * 900 ms. Finishing playback, muting, losing focus or detaching also hide the overlay.
 */
package com.naver.prismplayer.ui.component.viewgroup

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.widget.FrameLayout
import android.widget.TextView
import com.naver.prismplayer.player.PrismPlayer
import com.naver.prismplayer.ui.PrismUiContext
import com.naver.prismplayer.ui.R
import com.naver.prismplayer.ui.UiComponent
import com.naver.prismplayer.ui.component.DoubleTapAction
import com.naver.prismplayer.ui.extensions.updateText
import com.naver.prismplayer.ui.listener.UiEventListener
import com.naver.prismplayer.ui.subscribe

class DoubleTapEffectLayout(context: Context, attributeSet: AttributeSet) :
    FrameLayout(context, attributeSet), UiComponent, UiEventListener {
    companion object {
        private const val HIDE_DELAY_MS = 900L
        private const val FLASH_DURATION_MS = 100L
        private const val FADE_DURATION_MS = 300L
    }

    private var uiContext: PrismUiContext? = null

    private var seekTime: Int = 0
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Child views are looked up on first use rather than at construction, and the arrows flash in
     * this array's order.
     */
    private val backgroundViewLazy = lazy { findViewById<View>(R.id.backgroundView) }
    private val descriptionViewLazy = lazy { findViewById<TextView>(R.id.descriptionView) }
    private val arrowViewsLazy = lazy {
        arrayOf<View>(
            findViewById<View>(R.id.firstArrow),
            findViewById<View>(R.id.secondArrow),
            findViewById<View>(R.id.thirdArrow)
        )
    }

    private val backgroundFadeInLazy = lazy {
        AlphaAnimation(0.0f, 1.0f).apply {
            duration = FADE_DURATION_MS
            fillAfter = true
        }
    }

    private val backgroundFadeOutLazy = lazy {
        AlphaAnimation(1.0f, 0.0f).apply {
            duration = FADE_DURATION_MS
            fillAfter = true
        }
    }

    private val backgroundView: View? by backgroundViewLazy
    private val descriptionView: TextView? by descriptionViewLazy
    private val arrowViews: Array<View> by arrowViewsLazy
    private val backgroundFadeInAnimation: AlphaAnimation by backgroundFadeInLazy
    private val backgroundFadeOutAnimation: AlphaAnimation by backgroundFadeOutLazy

    private val doubleTapAction: DoubleTapAction

    init {
        val typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.DoubleTapEffectLayout)

        // The XML attribute holds an enum ordinal; when it is unset, index 0 selects the first
        // DoubleTapAction.
        doubleTapAction = DoubleTapAction.values()[
            typedArray.getInt(R.styleable.DoubleTapEffectLayout_doubleTapAction, 0)
        ]
        typedArray.recycle()
    }

    private fun clearAnimations() {
        backgroundView?.clearAnimation()
        descriptionView?.clearAnimation()
    }

    private fun animateArrows() {
        // Each arrow's set starts at index times the set's 100 ms duration, so the arrows begin at
        // 0, 100 and 200 ms, and each one is made invisible when its own set ends.
        arrowViews.forEachIndexed { index, view ->
            view.startAnimation(ArrowFlashAnimation().apply {
                startOffset = index * duration
                setAnimationListener(HideOnAnimationEnd(view))
            })
        }
    }

    private fun show() {
        // The fade-in runs only when the layout was not already showing, so repeated taps do not
        // restart it.
        if (visibility != VISIBLE) {
            visibility = VISIBLE
            backgroundView?.startAnimation(backgroundFadeInAnimation)
            descriptionView?.startAnimation(backgroundFadeInAnimation)
        }

        // Start fading out early so the fade ends when the layout is hidden
        handler.postDelayed(hideRunnable, HIDE_DELAY_MS - FADE_DURATION_MS)

        animateArrows()
    }

    private fun setSeekTime(value: Int) {
        seekTime = value
        descriptionView?.apply {
            updateText("${seekTime}초")
        }
    }

    override fun bind(uiContext: PrismUiContext) {
        this.uiContext = uiContext
        // A FINISHED state or a muted flag of true dismisses the overlay at once instead of
        // waiting for the timer.
        uiContext.playerState.subscribe {
            if (it == PrismPlayer.State.FINISHED) {
                hide()
            }
        }
        uiContext.isMuted.subscribe {
            if (it) {
                hide()
            }
        }
    }

    override fun unbind(uiContext: PrismUiContext) {
        this.uiContext = null
    }

    fun hide() {
        // The visibility guard turns a later delayed hide into a no-op and dispatches
        // onPlayCompleted once per showing; resetting the total makes the next tap count as a
        // first tap.
        if (visibility == VISIBLE) {
            setSeekTime(0)
            clearAnimations()
            visibility = View.INVISIBLE
            uiContext?.dispatchUiEvent {
                it.onPlayCompleted()
            }
        }
    }

    override fun onDetachedFromWindow() {
        hide()
        // Pending fade-out and hide callbacks are dropped, so nothing runs on the view after
        // detach.
        handler.removeCallbacksAndMessages(null)

        super.onDetachedFromWindow()
    }

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        // Losing focus hides the overlay and drops the timers; gaining focus changes nothing here.
        if (!hasWindowFocus) {
            hide()
            handler.removeCallbacksAndMessages(null)
        }
        super.onWindowFocusChanged(hasWindowFocus)
    }

    override fun onDoubleTapSeek(doubleTapAction: DoubleTapAction, horizontalOffset: Float, seekTimeSecond: Int) {
        if (this.doubleTapAction != doubleTapAction) {
            return

        }
        // Removing callbacks first restarts both timers for this tap; show posts the new fade-out
        // after this removal, so that callback survives.
        handler.removeCallbacksAndMessages(null)

        clearAnimations()
        show()

        setSeekTime(seekTime + seekTimeSecond)

        // Lighter background on the first tap, darker on repeated taps
        backgroundView?.alpha = if (seekTime / seekTimeSecond == 1) {
            0.2f
        } else {
            0.3f
        }
        handler.postDelayed({
            hide()
        }, HIDE_DELAY_MS)
    }

    private class HideOnAnimationEnd(private val view: View) : Animation.AnimationListener {
        override fun onAnimationRepeat(animation: Animation?) {
        }

        override fun onAnimationEnd(animation: Animation?) {
            view.visibility = View.INVISIBLE
        }

        override fun onAnimationStart(animation: Animation?) {
        }
    }

    /**
     * This class is inner so it can read the arrow count. Each arrow fades in over 100 ms and
     * stays lit until its fade-out starts 3 × 100 = 300 ms into the set.
     */
    private inner class ArrowFlashAnimation : AnimationSet(true) {
        init {
            addAnimation(AlphaAnimation(0.0f, 1.0f).apply {
                duration = FLASH_DURATION_MS
                fillAfter = true
            })
            addAnimation(AlphaAnimation(1.0f, 0.0f).apply {
                duration = FLASH_DURATION_MS
                fillAfter = true
                startOffset = arrowViews.size * FLASH_DURATION_MS
            })

        }
    }

    /**
     * This only starts the 300 ms fade-out; the layout stays visible until the separate 900 ms
     * hide callback runs.
     */
    private val hideRunnable: Runnable = Runnable {
        backgroundView?.startAnimation(backgroundFadeOutAnimation)
        descriptionView?.startAnimation(backgroundFadeOutAnimation)
    }
}
