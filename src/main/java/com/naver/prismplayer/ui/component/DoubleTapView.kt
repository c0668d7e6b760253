/*
 * Turns double taps on the left or right half of the player into accumulated backward or forward
 * seeks, and plays an effect view on the tapped side. handleDoubleTap checks whether a tap is
 * allowed, plays the effect, queues a signed millisecond offset in pendingSkips, and starts a
 * background task for the first tap of a batch. That task waits until the previous seek has
 * finished and the player is not buffering, sums the queued offsets, and posts one clamped seekTo
 * to the main thread. When the effect finishes, completeDoubleTap reopens the batch flags, and
 * bind's subscriptions enable, disable or reset the view.
 */
package com.naver.prismplayer.ui.component

import android.annotation.SuppressLint
import android.content.Context
import android.os.AsyncTask
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.widget.ImageView
import android.widget.LinearLayout
import com.naver.prismplayer.player.EventListener
import com.naver.prismplayer.player.PrismPlayer
import com.naver.prismplayer.player.PrismPlayer.State
import com.naver.prismplayer.scheduler.Schedulers
import com.naver.prismplayer.ui.PrismUiContext
import com.naver.prismplayer.ui.R2
import com.naver.prismplayer.ui.UiComponent
import com.naver.prismplayer.ui.extensions.isInside
import com.naver.prismplayer.ui.listener.VideoGestureDetector.GestureListener
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.TimeUnit

/**
 * 더블탭 요링 발생시켜주는 View
 */
class DoubleTapView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), EventListener, UiComponent, GestureListener {

    companion object {
        private const val defaultSeekOffsetSecond = 10
    }

    private var uiContext: PrismUiContext? = null
    /**
     * seekPending and seekReady are volatile because the background task reads them in its loop
     * while main-thread callbacks write them.
     */
    @Volatile
    private var seekPending = false
    private var seekTask: DoubleTapAsyncTask? = null
    /**
     * Holds signed offsets in milliseconds, negative for left taps. It is a concurrent queue
     * because the main thread adds to it and the background task polls it.
     */
    private val pendingSkips = ConcurrentLinkedQueue<Long>()
    @Volatile
    private var seekReady = true
    /**
     * Cleared when a summed seek would land before zero or at or past the duration, which blocks
     * further taps. completeDoubleTap sets it back to true.
     */
    private var canDoubleTap = true
    private val rightEffectView by lazy {
        findViewById<DoubleTapEffectView>(R2.id.rightEffectView)
    }
    private val leftEffectView by lazy {
        findViewById<DoubleTapEffectView>(R2.id.leftEffectView)
    }

    /**
     * 더블탭 효과가 진행 중일 때 싱글탭으로 연속 seek 할 수 있도록 할지 여부.
     */
    var continuousSingleTapEnabled = true

    /**
     * 더블탭 시 오른쪽 뷰의 배경이미지 scaleType.
     */
    var rightBackgroundImageScaleType: ImageView.ScaleType = ImageView.ScaleType.CENTER_CROP
        set(value) {
            if (field != value) {
                field = value
                rightEffectView.backgroundView.scaleType = value
            }
        }

    /**
     * 더블탭 시 왼쪽 뷰의 배경이미지 scaleType.
     */
    var leftBackgroundImageScaleType: ImageView.ScaleType = ImageView.ScaleType.CENTER_CROP
        set(value) {
            if (field != value) {
                field = value
                leftEffectView.backgroundView.scaleType = value
            }
        }

    /**
     * seek offset. [sec]
     */
    var seekOffsetSecond: Int = defaultSeekOffsetSecond
        set(value) {
            // This setter has no equality check, so the init assignment below always pushes the
            // value to both effect views.
            field = value
            rightEffectView.setSeekOffsetSecond(value)
            leftEffectView.setSeekOffsetSecond(value)
        }

    init {
        LayoutInflater.from(context).inflate(R2.layout.double_tap_view, this)
        // Every read from typedArray must happen before the recycle call at the end of init.
        val typedArray = context.obtainStyledAttributes(attrs, R2.styleable.DoubleTapView)
        seekOffsetSecond = typedArray.getInt(
            R2.styleable.DoubleTapView_seekOffsetSecond,
            defaultSeekOffsetSecond
        )
        continuousSingleTapEnabled = typedArray.getBoolean(
            R2.styleable.DoubleTapView_continuousSingleTapEnabled,
            true
        )
        rightEffectView.setBackgroundDrawable(
            typedArray.getResourceId(
                R2.styleable.DoubleTapView_rightBackground,
                R2.drawable.img_vod_tap_right_effect
            )
        )
        leftEffectView.setBackgroundDrawable(
            typedArray.getResourceId(
                R2.styleable.DoubleTapView_leftBackground,
                R2.drawable.img_vod_tap_left_effect
            )
        )
        typedArray.recycle()
    }

    private val player: PrismPlayer?
        get() = uiContext?.player

    /**
     * Runs when an effect view finishes. Clearing seekPending lets the background loop exit once
     * the queue is empty.
     */
    private fun completeDoubleTap() {
        seekPending = false
        seekReady = true
        canDoubleTap = true
        uiContext?.dispatchUiEvent {
            it.onPlayCompleted()
        }
    }

    private fun handleDoubleTap(x: Float, y: Float) {
        if (isInside(x.toInt(), y.toInt())
            && player != null
            && isEnabled
            && canDoubleTap
            && !player!!.isPlayingAd()
            && player!!.isPlayingContent
            && uiContext?.isKeepScreenOn?.value != true
            && uiContext?.isSubtitleEnabled?.value != true
        ) {
            if (x < width / 2f) {
                // On the left side, a tap while not playing and at position 0 has nothing to
                // rewind, so it is ignored.
                if (uiContext?.playerState?.value != State.PLAYING && player!!.currentPosition == 0L) {
                    return
                }
                leftEffectView.onDoubleTap()
                leftEffectView.setOnDoubleTapEffectCompleteListener {
                    completeDoubleTap()
                }
                if (continuousSingleTapEnabled) {
                    // Later single taps on the effect view replay the original x and y, so they
                    // always seek toward the same side as the first double tap.
                    leftEffectView.setOnClickListener {
                        handleDoubleTap(x, y)
                    }
                }
                // The check runs before the add, so only the first tap of a batch starts the task.
                // Later taps only add to the queue that the running task drains.
                if (pendingSkips.isEmpty() && !seekPending) {
                    startSeekTask()
                }
                pendingSkips.add(TimeUnit.SECONDS.toMillis(-seekOffsetSecond.toLong()))
            } else {
                // On the right side, a tap while not playing and at or past the duration is
                // ignored.
                if (uiContext?.playerState?.value != State.PLAYING && player!!.currentPosition >= player!!.duration) {
                    return
                }
                rightEffectView.onDoubleTap()
                rightEffectView.setOnDoubleTapEffectCompleteListener {
                    completeDoubleTap()
                }
                if (continuousSingleTapEnabled) {
                    rightEffectView.setOnClickListener {
                        handleDoubleTap(x, y)
                    }
                }
                if (pendingSkips.isEmpty() && !seekPending) {
                    startSeekTask()
                }
                pendingSkips.add(TimeUnit.SECONDS.toMillis(seekOffsetSecond.toLong()))
            }
            uiContext?.dispatchUiEvent {
                // The side is worked out again from x and the current width, the same way as the
                // branch above.
                it.onDoubleTapAction(if (x < width / 2f) DoubleTapAction.LEFT else DoubleTapAction.RIGHT, x)
            }
        }
    }

    private fun startSeekTask() {
        seekPending = true
        // Cancelling any earlier task keeps one loop at most draining pendingSkips.
        seekTask?.cancel(true)
        seekTask = DoubleTapAsyncTask()
        seekTask?.execute(null)
    }

    /**
     * Stops both effects, discards offsets that have not been applied, and drops the task.
     */
    private fun resetState() {
        leftEffectView.reset()
        rightEffectView.reset()
        pendingSkips.clear()
        seekTask?.cancel(true)
        seekTask = null
    }

    // UiComponent
    override fun bind(uiContext: PrismUiContext) {
        this.uiContext = uiContext
        // Autoplay decides whether the view is enabled, except after playback has FINISHED.
        uiContext.isAutoPlay.subscribe { autoplay ->
            if (uiContext.playerState.value != State.FINISHED) {
                isEnabled = autoplay
            }
        }
        uiContext.playerState.subscribe { state ->
            if (state == State.FINISHED) {
                resetState()
            }
        }
        // Mirroring disables the view under autoplay. Turning mirroring off enables it again only
        // under autoplay and before FINISHED.
        uiContext.mirrorEnabled.subscribe { enabled ->
            if (enabled) {
                if (uiContext.isAutoPlay.value) {
                    isEnabled = false
                }
            } else if (uiContext.isAutoPlay.value && uiContext.playerState.value != State.FINISHED) {
                isEnabled = true
            }
        }
        // Muting in the middle of a batch discards the queued seeks and the effects.
        uiContext.isMuted.subscribe { isMuted ->
            if (isMuted) {
                if (seekPending) {
                    resetState()
                }
            }
        }
    }

    override fun unbind(uiContext: PrismUiContext) {
        this.uiContext = null
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        pendingSkips.clear()
        seekTask?.cancel(true)
        seekTask = null
    }

    // EventListener
    override fun onSeekFinished(position: Long, playing: Boolean) {
        // Lets the background task send its next summed seek.
        seekReady = true
    }

    override fun onDoubleTap(e: MotionEvent): Boolean {
        // During a batch with continuous taps on, the gesture is declined, and taps are handled by
        // the effect view's click listener instead.
        if (seekPending && continuousSingleTapEnabled) {
            return false
        }
        handleDoubleTap(e.x, e.y)
        return super.onDoubleTap(e)
    }

    @SuppressLint("StaticFieldLeak")
    private inner class DoubleTapAsyncTask : AsyncTask<Void, Void, Void>() {

        override fun doInBackground(vararg params: Void?): Void? {
            // The loop keeps polling until it is cancelled, or until seekPending is false and the
            // queue is empty.
            while (!isCancelled && (seekPending || pendingSkips.isNotEmpty())) {
                if (pendingSkips.isNotEmpty() && seekReady && player?.state != State.BUFFERING) {
                    // Drains every queued offset into one sum. For example, queued -10000 and
                    // -10000 give -20000.
                    var seekPosition = 0L
                    while (pendingSkips.isNotEmpty()) {
                        seekPosition += pendingSkips.poll() ?: 0L
                    }
                    player?.let {
                        // Set before posting, so the loop waits for onSeekFinished before it
                        // issues another seek.
                        seekReady = false
                        Schedulers.runOnMainThread {
                            // Computed on the main thread from the position at run time. For
                            // example, position 5000 with a sum of -20000 gives -15000, which
                            // clears canDoubleTap and seeks to 0.
                            val clamp = it.currentPosition + seekPosition
                            if (clamp >= it.duration) {
                                canDoubleTap = false
                            }
                            if (clamp < 0) {
                                canDoubleTap = false
                            }
                            it.seekTo(clamp.coerceAtLeast(0L).coerceAtMost(it.duration))
                        }
                    }
                }
            }
            return null
        }
    }
}
