/*
 * Keeps the progress bar in step with the bound player by polling it every UPDATE_INTERVAL_MS
 * through a runnable that reposts itself. Each tick reports position and duration to UI listeners
 * and sets the maximum from the duration. It then either animates primary and buffered progress
 * toward the new values or sets them at once. pause and resume stop and start this polling loop.
 * The player state, stream type and subtitle flag subscriptions in bind decide when each runs, and
 * detaching from the window pauses the loop.
 */
package com.naver.prismplayer.ui.component

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar
import androidx.core.content.ContextCompat
import com.naver.prismplayer.player.EventListener
import com.naver.prismplayer.player.PrismPlayer
import com.naver.prismplayer.ui.PrismUiContext
import com.naver.prismplayer.ui.StreamType
import com.naver.prismplayer.ui.UiComponent
import com.naver.prismplayer.ui.listener.UiEventListener
import com.naver.prismplayer.ui.subscribe

/**
 * A UiComponent that displays the progress of the player.
 */
class PopupProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ProgressBar(context, attrs, defStyleAttr), UiComponent, UiEventListener, EventListener {
    private var uiContext: PrismUiContext? = null
    private var progressAnimator: AnimatorSet = AnimatorSet()
    private val updateRunnable = Runnable { updateProgress() }
    /**
     * True while polling is paused and during the first tick of a resume; in that state a tick
     * sets progress directly instead of animating.
     */
    private var stopped = true

    private fun updateProgress() {
        uiContext?.let { uiContext ->
            val player = uiContext.player
            player?.let {
                // While the duration is negative and no content plays yet, this tick changes
                // nothing and only polls again.
                if (it.duration < 0 && !it.isPlayingContent) {
                    postDelayed(updateRunnable, UPDATE_INTERVAL_MS)
                    return
                }
                this.uiContext?.dispatchUiEvent { listener ->
                    listener.onProgressChanged(it.currentPosition, it.duration)
                }
                max = it.duration.toInt()
                if (!stopped) {
                    if (this.uiContext?.isResumable != false) {
                        // Each tick replaces the animator so that pause cancels the current one;
                        // it runs for one interval, the same gap as between samples.
                        progressAnimator = AnimatorSet().apply {
                            playTogether(
                                ObjectAnimator.ofInt(this@PopupProgressBar, "progress", it.currentPosition.toInt()),
                                ObjectAnimator.ofInt(this@PopupProgressBar, "secondaryProgress", it.bufferedPosition.toInt())
                            )
                            duration = UPDATE_INTERVAL_MS
                            start()
                        }
                    } else {
                        secondaryProgress = it.bufferedPosition.toInt()
                        progress = it.currentPosition.toInt()
                    }
                } else {
                    secondaryProgress = it.bufferedPosition.toInt()
                    progress = it.currentPosition.toInt()
                }
            }
        }
        // Reposts even when no context or player is bound, so polling goes on until pause removes
        // the callback.
        postDelayed(updateRunnable, UPDATE_INTERVAL_MS)
    }

    private fun resume() {
        // Clearing any pending tick first keeps resume from starting a second polling chain next
        // to an existing one.
        pause()
        updateProgress()
        // Set only after the first tick, so that tick jumps straight to the current values rather
        // than animating from zero.
        stopped = false
    }

    private fun pause() {
        stopped = true
        progressAnimator.cancel()
        removeCallbacks(updateRunnable)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        pause()
    }

    override fun bind(uiContext: PrismUiContext) {
        this.uiContext = uiContext

        uiContext.playerState.subscribe {
            if (it == PrismPlayer.State.FINISHED) {
                pause()
                // Finished playback shows a full bar, and an ad stream falls back to the content
                // drawable.
                progress = max
                progressDrawable = ContextCompat.getDrawable(
                    context,
                    if (uiContext.streamType.value == StreamType.AD) (StreamType.CONTENT).seekBarProgressDrawableId else uiContext.streamType.value.seekBarProgressDrawableId
                )
            }
        }

        uiContext.streamType.subscribe {
            // Skipped after FINISHED so that a stream type change cannot reset the full bar or
            // restart polling.
            if (uiContext.playerState.value == PrismPlayer.State.FINISHED) {
                return@subscribe
            }
            progressDrawable = ContextCompat.getDrawable(context, it.seekBarProgressDrawableId)
            secondaryProgress = 0
            progress = 0
            resume()
        }

        uiContext.isSubtitleEnabled.subscribe {
            if (it) {
                resume()
            } else {
                pause()
            }
        }
    }

    override fun unbind(uiContext: PrismUiContext) {
        this.uiContext = null
    }

    companion object {
        private const val UPDATE_INTERVAL_MS = 500L
    }

}
