/*
 * Shows the progress of the playing ad as a horizontal ProgressBar, driven by a combined
 * subscription to stream type and player state. During an ad in PLAYING or PAUSED, and when not
 * muted, showProgress starts an updateProgress loop that reposts itself every 500 ms. Each tick
 * reports position to UI listeners, sets max to the ad duration, and either animates primary
 * (position) and secondary (buffered) progress or sets them directly. hideProgress ends the loop,
 * and buffering, ad events and detaching all route through it or resetProgress. setVisibility
 * forces GONE whenever uiContext?.player.isNotGladAd() is false.
 */
package com.naver.prismplayer.ui.component.advertise

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ProgressBar
import androidx.core.content.ContextCompat
import com.naver.prismplayer.player.EventListener
import com.naver.prismplayer.player.PrismPlayer
import com.naver.prismplayer.ui.PrismUiContext
import com.naver.prismplayer.ui.R2
import com.naver.prismplayer.ui.StreamType
import com.naver.prismplayer.ui.UiComponent
import com.naver.prismplayer.ui.combineSubscribe
import com.naver.prismplayer.ui.extensions.isNotGladAd
import com.naver.prismplayer.ui.listener.UiEventListener
import com.naver.prismplayer.videoadvertise.AdEvent

/**
 * 광고 progress를 표시하는 컴포넌트입니다.
 */
open class AdProgressBar @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = android.R.attr.progressBarStyleHorizontal)
    : ProgressBar(context, attrs, defStyleAttr), UiComponent, UiEventListener, EventListener {

    /**
     * Set by bind and cleared by unbind; while null, updateProgress skips its work but still
     * reposts itself.
     */
    protected var uiContext: PrismUiContext? = null

    /**
     * updateProgress posts this runnable, which calls updateProgress again; removing it in
     * hideProgress is what stops the loop.
     */
    private val updateRunnable: Runnable = Runnable { updateProgress() }

    /**
     * A new set is created for every tick; its 400 ms duration is shorter than the 500 ms tick, so
     * each animation ends before the next one starts.
     */
    private var animatorSet: AnimatorSet = AnimatorSet().setDuration(ANIMATION_DURATION_IN_MS)

    /**
     * True until showProgress finishes; while true, updateProgress sets values directly instead of
     * animating.
     */
    private var hidden: Boolean = true

    /**
     * Defaults to true and can be overridden by the animateProgress XML attribute read in init.
     */
    private var animateProgress = true

    init {
        setProgressDrawable(ContextCompat.getDrawable(context, R2.drawable.ad_progress_drawable))

        // Determinate mode, so the bar shows the progress, secondaryProgress and max values
        // written below.
        isIndeterminate = false

        context.obtainStyledAttributes(attrs, R2.styleable.AdProgressBar).apply {
            animateProgress = getBoolean(R2.styleable.AdProgressBar_animateProgress, animateProgress)
        }.recycle()
    }

    /**
     * Listeners are removed before cancel, so cancelling fires no end or cancel callbacks; the bar
     * keeps whatever value the animation had reached.
     */
    private fun cancelAnimations() {
        animatorSet.childAnimations.forEach { animator ->
            animator.removeAllListeners()
            animator.cancel()
        }
        animatorSet.removeAllListeners()
        animatorSet.cancel()
        clearAnimation()
    }

    /**
     * max becomes 0, so the bar stays empty until updateProgress sets max to the next ad's
     * duration.
     */
    protected fun resetProgress() {
        progress = 0
        secondaryProgress = 0
        max = 0
    }

    /**
     * States not listed, such as buffering, leave the bar as it is. Any non-AD stream makes it
     * GONE.
     */
    override fun bind(uiContext: PrismUiContext) {
        this.uiContext = uiContext
        uiContext.streamType.combineSubscribe(uiContext.playerState) { (type, state) ->
            when (type) {
                StreamType.AD -> when (state) {
                    PrismPlayer.State.PLAYING,
                    PrismPlayer.State.PAUSED -> if (!uiContext.isMuted.get()) showProgress()
                    PrismPlayer.State.FINISHED,
                    PrismPlayer.State.STOPPED -> {
                        resetProgress()
                        hideProgress()
                    }
                    else -> {
                    }
                }
                else -> visibility = View.GONE
            }
        }
    }

    /**
     * hideProgress runs first to drop running animations and any pending runnable, so only one
     * loop is active. Because hidden is still true during the first updateProgress, that tick
     * jumps to the current position, and later ticks animate.
     */
    protected fun showProgress() {
        if (!uiContext?.player.isNotGladAd()) return
        hideProgress()
        updateProgress()
        visibility = View.VISIBLE
        hidden = false
    }

    override fun unbind(uiContext: PrismUiContext) {
        this.uiContext = null
        hideProgress()
    }

    /**
     * Uses INVISIBLE, which keeps the layout space, while the stream and ad-event paths use GONE.
     */
    protected fun hideProgress() {
        if (!uiContext?.player.isNotGladAd()) return
        hidden = true
        visibility = View.INVISIBLE
        cancelAnimations()
        removeCallbacks(updateRunnable)
    }

    /**
     * Example: duration 15000 ms, position 3000 ms, giving max 15000 with progress animated from
     * its old value to 3000 over 400 ms. return@run leaves only the run block, so a paused or
     * non-ad player still reaches postDelayed and keeps polling until hideProgress.
     */
    protected fun updateProgress() {
        uiContext?.apply {
            player?.run {
                if (!isPlayingAd() || state != PrismPlayer.State.PLAYING)
                    return@run
                this@AdProgressBar.uiContext?.dispatchUiEvent {
                    it.onProgressChanged(this@run.currentPosition, this@run.duration)
                }
                // max is written before progress so that the new position is not clamped to the
                // previous ad's max.
                max = duration.toInt()
                if (!hidden) {
                    // A null isResumable counts as true.
                    if ((this@AdProgressBar.uiContext?.isResumable ?: true) && animateProgress) {
                        cancelAnimations() //ongoing the animator must be canceled at first.
                        animatorSet = AnimatorSet().setDuration(ANIMATION_DURATION_IN_MS).apply {
                            playTogether(
                                    ObjectAnimator.ofInt(
                                            this@AdProgressBar,
                                            "progress",
                                            progress,
                                            currentPosition.toInt()),
                                    ObjectAnimator.ofInt(
                                            this@AdProgressBar,
                                            "secondaryProgress",
                                            secondaryProgress,
                                            bufferedPosition.toInt()))
                        }
                        animatorSet.start()
                    } else {
                        secondaryProgress = bufferedPosition.toInt()
                        progress = currentPosition.toInt()
                    }
                } else {
                    secondaryProgress = bufferedPosition.toInt()
                    progress = currentPosition.toInt()
                }
            }
        }
        postDelayed(updateRunnable, UPDATE_INTERVAL_IN_MS)
    }

    /**
     * Hides while buffering. When buffering ends during an AD stream with an ad playing, it shows
     * again unless the player state is FINISHED.
     */
    override fun onBufferingChanged(visible: Boolean) {
        if (visible) {
            hideProgress()
        } else {
            if (uiContext?.streamType?.get() == StreamType.AD) {
                uiContext?.player?.run {
                    if (isPlayingAd()) {
                        if (uiContext?.playerState?.get() == PrismPlayer.State.FINISHED)
                            hideProgress()
                        else
                            showProgress()
                    }
                }
            }
        }
    }

    /**
     * LOADED hides the bar without a reset. Completion, skip or a content-resume request also zero
     * the values, so the next ad starts from empty.
     */
    override fun onAdEvent(event: AdEvent) {
        when (event.type) {
            AdEvent.AdEventType.LOADED -> visibility = View.GONE
            AdEvent.AdEventType.CONTENT_RESUME_REQUESTED,
            AdEvent.AdEventType.COMPLETED,
            AdEvent.AdEventType.SKIPPED -> {
                visibility = View.GONE
                resetProgress()
            }
            else -> {
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops the self-posting loop so that no runnable stays queued on a detached view.
        hideProgress()
    }

    /**
     * Every visibility write in this class, including those in show, hide and bind, passes through
     * this check.
     */
    override fun setVisibility(visibility: Int) {
        if (uiContext?.player.isNotGladAd()) {
            super.setVisibility(visibility)
        } else {
            super.setVisibility(View.GONE)
        }
    }

    companion object {
        private const val UPDATE_INTERVAL_IN_MS = 500L
        private const val ANIMATION_DURATION_IN_MS = 400L
    }


}
