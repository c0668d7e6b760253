/*
 * A seek bar view that follows the player's position and buffered position, and turns the user's
 * drags into player seeks. updateProgress reposts itself every 500 ms through updateRunnable, and
 * stopUpdates cancels that loop. The touch listener sets isSeeking while a drag is active. That
 * holds the bar still while the position is still reported to listeners. On release,
 * onStopTrackingTouch seeks the player. bind subscribes to player state, autoplay, stream type,
 * mirroring and mute, and these toggle seekEnabled, seekCanceled and the drawables. In time-shift
 * mode the bar covers only the last seekTarget of the stream, so positions are shifted both ways.
 */
package com.naver.prismplayer.ui.component

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.SeekBar
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.core.content.ContextCompat
import com.naver.prismplayer.player.EventListener
import com.naver.prismplayer.player.PrismPlayer
import com.naver.prismplayer.ui.PrismUiContext
import com.naver.prismplayer.ui.R
import com.naver.prismplayer.ui.StreamType
import com.naver.prismplayer.ui.UiComponent
import com.naver.prismplayer.ui.combineSubscribe
import com.naver.prismplayer.ui.listener.UiEventListener
import com.naver.prismplayer.ui.utils.DisplayUtils

@Suppress("MemberVisibilityCanBePrivate")
class SeekProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : AppCompatSeekBar(context, attrs, defStyle), UiComponent, UiEventListener, EventListener {

    companion object {
        private const val PADDING_DP = 12f
        private const val updateIntervalMs = 500L
    }

    private var uiContext: PrismUiContext? = null
    /**
     * Setting this to true runs the stop-tracking path at once, even if no drag is active. That
     * path clears isSeeking and dispatches onNextClicked, but skips the seek while the flag is
     * set.
     */
    var seekCanceled: Boolean = false
        set(value) {
            field = value
            if (value) {
                seekBarListener.onStopTrackingTouch(this@SeekProgressBar)
            }
        }
    /**
     * While true, updateProgress still dispatches position events but leaves max and progress
     * alone, so the thumb stays under the finger.
     */
    var isSeeking: Boolean = false
    /**
     * False for the first user change after a drag starts and true after it; the value is passed
     * along to UI listeners.
     */
    private var trackingFlag: Boolean = false

    private var thumbDrawable: Drawable? = null
    private val updateRunnable = Runnable { updateProgress() }
    private var contentProgressDrawable: Drawable? = null
    private var contentThumbDrawable: Drawable? = null
    private var animateProgress: Boolean = false
    private var swapThumbOnFinish: Boolean = false
    var seekEnabled: Boolean = true
        set(value) {
            // Disabling during a drag ends the drag first. The thumb switches to the disabled
            // drawable, and a touch listener that returns true swallows every touch.
            field = value
            if (!value && isSeeking) {
                seekBarListener.onStopTrackingTouch(this@SeekProgressBar)
            }
            thumb = if (value) thumbDrawable else ContextCompat.getDrawable(context, R.drawable.seek_bar_thumb_disabled)
            setOnTouchListener { _, _ -> !value }
        }
    private val seekBarListener = object : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
            // Only user-driven changes are forwarded, and only while seeking is allowed and not
            // canceled.
            if (fromUser && !seekCanceled && seekEnabled) {
                uiContext?.dispatchUiEvent {
                    it.onSeekBarProgressChanged(
                        this@SeekProgressBar,
                        progress,
                        fromUser,
                        trackingFlag
                    )
                }
                trackingFlag = true
            }
        }

        override fun onStartTrackingTouch(seekBar: SeekBar) {
            if (!seekEnabled) return
            isSeeking = true
            trackingFlag = false

            // reset pushes one fresh position and leaves progressSyncEnabled false, so updates
            // after the drag may animate.
            reset()
            uiContext?.dispatchUiEvent {
                it.onCleared2()
            }
        }

        override fun onStopTrackingTouch(seekBar: SeekBar) {
            // Without a bound context this returns before clearing isSeeking.
            val e = uiContext ?: return
            isSeeking = false
            trackingFlag = true
            var seekTo = seekBar.progress.toLong().coerceAtLeast(0).coerceAtMost(max.toLong())
            if (!seekCanceled && seekEnabled) {
                val duration = e.player?.duration ?: 0L
                // The bar only covers the tail of a time-shifted stream, so shift back to absolute position
                if (e.isTimeShiftEnabled.value == true && duration > e.seekTarget) {
                    // Example: duration 3,600,000 and seekTarget 600,000 with bar progress 300,000
                    // give seekTo = 300,000 + 3,000,000 = 3,300,000.
                    seekTo += duration - e.seekTarget
                }
                e.player?.seekTo(seekTo)
            }
            // onNextClicked is dispatched whether or not a seek was issued.
            e.dispatchUiEvent { it.onNextClicked() }
        }
    }
    private var progressAnimator: AnimatorSet
    private var progressSyncEnabled: Boolean

    init {
        // Defaults come from the CONTENT stream type; the XML attributes read below can override
        // them.
        StreamType.CONTENT.also { streamType ->
            thumbDrawable = ContextCompat.getDrawable(context, streamType.seekBarThumbDrawableId)
            contentProgressDrawable = ContextCompat.getDrawable(context, streamType.seekBarProgressDrawableId)
            contentThumbDrawable = ContextCompat.getDrawable(context, streamType.seekBarThumbDrawableId)
            animateProgress = true
        }
        setPadding(DisplayUtils.dpToPx(resources.displayMetrics, PADDING_DP), 0, DisplayUtils.dpToPx(resources.displayMetrics, PADDING_DP), 0)
        setOnSeekBarChangeListener(seekBarListener)
        context.obtainStyledAttributes(attrs, R.styleable.SeekProgressBar).also {
            if (it.hasValue(R.styleable.SeekProgressBar_seekProgressDrawable)) {
                contentProgressDrawable = it.getDrawable(R.styleable.SeekProgressBar_seekProgressDrawable)
            }
            if (it.hasValue(R.styleable.SeekProgressBar_seekThumbDrawable)) {
                contentThumbDrawable = it.getDrawable(R.styleable.SeekProgressBar_seekThumbDrawable)
            }
            swapThumbOnFinish = it.getBoolean(R.styleable.SeekProgressBar_seekableOnFinish, false)
            animateProgress = it.getBoolean(R.styleable.SeekProgressBar_animateProgress, animateProgress)
            // The typed array is recycled only after every attribute has been read.
            it.recycle()
        }
        progressAnimator = AnimatorSet()
        // True makes updateProgress set values directly; reset sets it to false, which allows
        // animation.
        progressSyncEnabled = true
    }

    private fun reset() {
        stopUpdates()
        updateProgress()
        progressSyncEnabled = false
    }

    private fun stopUpdates() {
        progressSyncEnabled = true
        progressAnimator.cancel()
        removeCallbacks(updateRunnable)
    }

    private fun updateProgress() {
        val e = uiContext ?: return
        e.player?.let { player ->
            if (player.duration < 0 && !player.isPlayingContent) {
                postDelayed(updateRunnable, updateIntervalMs)
                return
            }

            e.dispatchUiEvent { it.onProgressChanged(player.currentPosition, player.duration) }
            // This exits only the let block, so the poll is still rescheduled below during a drag.
            if (isSeeking) return@let
            val progress: Long
            // In time-shift mode the bar only shows the last seekTarget of the stream
            if (e.isTimeShiftEnabled.value == true && player.duration > e.seekTarget) {
                // Example: duration 3,600,000, seekTarget 600,000 and position 3,300,000 give max
                // 600,000 and progress 300,000.
                max = player.duration.toInt().coerceAtMost(e.seekTarget.toInt())
                progress = player.currentPosition - (player.duration - e.seekTarget)
            } else {
                max = player.duration.toInt()
                progress = player.currentPosition
            }
            // Progress and buffered position animate together over 500 ms only after a reset, when
            // resumable, with animateProgress on.
            if (!progressSyncEnabled && e.isResumable && animateProgress) {
                progressAnimator = AnimatorSet().apply {
                    playTogether(
                        ObjectAnimator.ofInt(this@SeekProgressBar, "progress", progress.toInt()),
                        ObjectAnimator.ofInt(
                            this@SeekProgressBar, "secondaryProgress", player.bufferedPosition.toInt()
                        )
                    )
                    duration = 500
                    start()
                }
            } else {
                secondaryProgress = player.bufferedPosition.toInt()
                setProgress(progress.toInt())
            }
        }
        postDelayed(updateRunnable, updateIntervalMs)
    }

    private fun updateSeekEnabled() {
        val e = uiContext ?: return
        // This can only turn seeking on, for non-ad autoplayed content that is not mirrored; it
        // never turns it off.
        if (e.streamType.value != StreamType.AD && e.isAutoPlay.value == true) {
            if (e.player?.isPlayingContent == true && e.mirrorEnabled.value != true) {
                seekEnabled = true
            }
        }
    }

    override fun onDoubleTapAction(doubleTapAction: DoubleTapAction, touchPosition: Float) {
        // A double tap disables seeking and halts the poll loop.
        seekEnabled = false
        stopUpdates()
    }

    override fun bind(uiContext: PrismUiContext) {
        this.uiContext = uiContext

        uiContext.playerState.subscribe { playerState ->
            when (playerState) {
                PrismPlayer.State.FINISHED -> {
                    // Setting seekCanceled here also runs the stop-tracking path, so listeners get
                    // onNextClicked.
                    seekCanceled = true
                    stopUpdates()
                    progress = max
                    progressDrawable = if (uiContext.streamType.value == StreamType.OUT_STREAM_AD) {
                        ContextCompat.getDrawable(context, uiContext.streamType.value.seekBarProgressDrawableId)
                    } else {
                        contentProgressDrawable
                    }
                    // Unless swapThumbOnFinish is set, the disabled thumb also becomes the stored
                    // thumbDrawable. Later enabling keeps that look until another subscription
                    // replaces it.
                    if (!swapThumbOnFinish) {
                        seekEnabled = false
                        thumbDrawable = ContextCompat.getDrawable(context, R.drawable.seek_bar_thumb_disabled)
                        thumb = thumbDrawable
                    }
                }
                PrismPlayer.State.STOPPED,
                PrismPlayer.State.ERROR -> seekCanceled = true
                else -> {
                    // no-op
                }
            }
        }
        // Runs when autoplay or stream type changes; after FINISHED it does nothing, so the
        // finished visuals stay.
        uiContext.isAutoPlay.combineSubscribe(uiContext.streamType) { (autoPlay, streamType) ->
            if (uiContext.playerState.value == PrismPlayer.State.FINISHED) {
                return@combineSubscribe
            }
            thumbDrawable = if (streamType == StreamType.CONTENT) {
                contentThumbDrawable
            } else {
                ContextCompat.getDrawable(
                    context,
                    if (seekEnabled) streamType.seekBarThumbDrawableId else R.drawable.seek_bar_thumb_disabled
                )
            }
            progressDrawable = if (streamType == StreamType.CONTENT) {
                contentProgressDrawable
            } else {
                ContextCompat.getDrawable(context, streamType.seekBarProgressDrawableId)
            }
            // The seekEnabled setter applies thumbDrawable, so the drawables must be chosen before
            // this line.
            seekEnabled = autoPlay
            // Ads always show but can't be seeked. Without autoplay, and when not audio-only, the
            // bar hides but keeps its layout space. No branch here makes it visible again.
            if (streamType == StreamType.AD) {
                seekEnabled = false
                visibility = VISIBLE
            } else if (!autoPlay && uiContext.isAudioOnly.value != true) {
                visibility = INVISIBLE
            }
        }
        uiContext.mirrorEnabled.subscribe { mirrored ->
            if (uiContext.isAutoPlay.value == true) {
                if (uiContext.player?.state != PrismPlayer.State.FINISHED &&
                    uiContext.streamType.value != StreamType.AD
                ) {
                    seekEnabled = !mirrored
                }
            }
        }
        uiContext.isMuted.subscribe { muted ->
            if (muted) {
                updateSeekEnabled()
                seekCanceled = false
                reset()
            } else {
                stopUpdates()
            }
        }
        uiContext.streamType.subscribe { streamType ->
            if (isSeeking) {
                seekBarListener.onStopTrackingTouch(this)
            }
        }
    }

    override fun unbind(uiContext: PrismUiContext) {
        // This is set while uiContext is still bound, so the stop-tracking path it triggers can
        // still dispatch.
        seekCanceled = true
        this.uiContext = null
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops the poll loop and any running animator when the view leaves the window.
        stopUpdates()
    }

    override fun onSeekFinished(endPosition: Long, userSeek: Boolean) {
        // Resyncs only when visible; reset also restarts the poll loop.
        if (visibility == View.VISIBLE) {
            reset()
        }
    }

    override fun onPlayCompleted() {
        if (uiContext?.player?.isPlayingContent == true) {
            seekEnabled = true
        }
        // While muted, polling keeps running after the play completes; otherwise it stops.
        if (uiContext?.isMuted?.value == true) {
            return
        }
        stopUpdates()
    }
}
