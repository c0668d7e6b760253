/*
 * Turns double taps on the left or right half of the player into backward or forward seeks of a
 * fixed number of seconds, and shows a per-side effect view for each tap. Each tap adds a
 * millisecond offset to a shared queue. The first tap of a session starts a background task that
 * sums the queued offsets and posts one seek to the main thread. The task then waits for
 * onSeekFinished before it sends the next batch. Subscriptions made in bind enable or disable the
 * view, and the effect view's completion callback ends the session by restoring the flags.
 */
package com.navercorp.android.selective.livecommerceviewer.prismplayer.ui

import android.annotation.SuppressLint
import android.content.Context
import android.os.AsyncTask
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.widget.LinearLayout
import com.naver.prismplayer.player.EventListener
import com.naver.prismplayer.player.PrismPlayer
import com.naver.prismplayer.scheduler.Schedulers
import com.naver.prismplayer.ui.PrismUiContext
import com.naver.prismplayer.ui.UiComponent
import com.naver.prismplayer.ui.component.DoubleTapAction
import com.naver.prismplayer.ui.listener.VideoGestureDetector
import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.prismplayer.isAtLiveEdge
import com.navercorp.android.selective.livecommerceviewer.databinding.PrismplayerDoubleTapViewShoppingBinding
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isPointInsideView
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.TimeUnit
import com.naver.prismplayer.ui.isSeekable

class ShoppingLiveCustomDoubleTapView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr),
    EventListener,
    UiComponent,
    VideoGestureDetector.GestureListener {
    /**
     * The layout is inflated into this view on first access. The init block reaches the effect
     * views through setSeekOffsetSecond, so inflation happens during construction.
     */
    private val binding: PrismplayerDoubleTapViewShoppingBinding by lazy {
        PrismplayerDoubleTapViewShoppingBinding.inflate(
            LayoutInflater.from(context), this, true
        )
    }
    private val leftEffectView: ShoppingLiveCustomDoubleTapEffectView by lazy { binding.firstEffectView }
    private val rightEffectView: ShoppingLiveCustomDoubleTapEffectView by lazy { binding.secondEffectView }
    private var uiContext: PrismUiContext? = null

    // 현재 재생 포지션
    private val currentPosition: Long
        get() {
            // When replay is on and playback has finished, the content duration is reported as the
            // position, so a left tap seeks back from the end. With no player bound, the position
            // is 0.
            if (replay && player?.state == PrismPlayer.State.FINISHED) {
                return player?.contentDuration ?: 0L
            }
            return player?.currentPosition ?: 0L
        }

    // 더블탭 재생중 여부
    @Volatile
    private var doubleTapRunning: Boolean = false

    // 리플레이 여부
    var replay: Boolean = false

    private var doubleTapTask: DoubleTapAsyncTask? = null

    // 터치 훅 사용 여부
    var continuousSingleTapEnabled: Boolean = false

    // 더블탭 시크 허용 여부
    private var seekAllowed: Boolean = true

    // 더블 탭 10초 preset
    private var seekOffsetSecond: Int = defaultSeekOffsetSecond

    // 더블탭 플레이어 seekTo 명령에 의해 시크가 제어
    @Volatile
    private var seekReady: Boolean = true

    // 더블 탭을 여러번 했을 때 Seek 이벤트를 취합을 위한 queue
    private val seekQueue = ConcurrentLinkedQueue<Long>()

    /**
     * This is the upper clamp for seeks and the right-tap bound. It uses duration normally and
     * contentDuration once playback has finished in replay mode.
     */
    private val endPosition: Long
        get() {
            if (replay && player?.state == PrismPlayer.State.FINISHED) {
                return player?.contentDuration ?: 0L
            }
            return player?.duration ?: 0L
        }

    private val player: PrismPlayer?
        get() = uiContext?.player

    init {
        setSeekOffsetSecond(seekOffsetSecond)
    }

    override fun bind(uiContext: PrismUiContext) {
        this.uiContext = uiContext

        // Auto-play changes toggle the view only while the player is not FINISHED, so a finished
        // player keeps its current enabled state.
        uiContext.isAutoPlay.subscribe { enabled ->
            if (uiContext.playerState.value != PrismPlayer.State.FINISHED) {
                applyEnabled(enabled)
            }
        }
        // Finishing without replay hides both effects and drops pending offsets and the task.
        uiContext.playerState.subscribe { state ->
            if (state == PrismPlayer.State.FINISHED && !replay) {
                reset()
            }
        }
        // Mirroring disables taps only when auto-play is on. Turning mirroring off re-enables taps
        // in replay mode, or when auto-play is on and playback has not finished.
        uiContext.mirrorEnabled.subscribe { active ->
            if (active) {
                if (uiContext.isAutoPlay.value == true) {
                    applyEnabled(false)
                }
            } else {
                if (replay) {
                    applyEnabled(true)
                } else {
                    if (uiContext.isAutoPlay.value == true && uiContext.playerState.value != PrismPlayer.State.FINISHED) {
                        applyEnabled(true)
                    }
                }
            }
        }
        // Muting during an active session discards it through reset.
        uiContext.isMuted.subscribe {
            if (it && doubleTapRunning) {
                reset()
            }
        }
    }


    override fun unbind(uiContext: PrismUiContext) {
        this.uiContext = null
    }

    /**
     * This lets the background task send its next accumulated seek.
     */
    override fun onSeekFinished(position: Long, isSeekByUser: Boolean) {
        seekReady = true
    }

    /**
     * While a session runs with continuous single tap enabled, gestures are ignored here; further
     * taps then arrive through the effect views' click listeners instead. A visible tooltip blocks
     * the seek and returns false.
     */
    override fun onDoubleTap(event: MotionEvent): Boolean {
        if (!doubleTapRunning || !continuousSingleTapEnabled) {
            if (uiContext?.isTooltipVisible?.value == true) {
                return false
            } else {
                handleDoubleTap(event.x, event.y)
            }
            return super.onDoubleTap(event)
        }

        return false
    }

    /**
     * Runs when an effect view finishes animating. Resetting seekAllowed lets taps work again
     * after a previous seek hit a bound.
     */
    private fun onDoubleTapFinished() {
        background = null
        doubleTapRunning = false
        seekReady = true
        seekAllowed = true
        uiContext?.dispatchUiEvent { eventListener ->
            eventListener.onInteractionFinished()
        }
    }

    private fun handleDoubleTap(tx: Float, ty: Float) {
        val player = player ?: return
        if (!isPointInsideView(tx.toInt(), ty.toInt())) return
        if (!isEnabled) return
        if (!seekAllowed) return

        if (player.isPlayingAd()) return

        if (uiContext?.isKeepScreenOn?.value == true) return
        if (uiContext?.isSubtitleEnabled?.value == true) return

        if (player.isSeekable || replay) {
            val playerState = uiContext?.playerState?.value

            // true: 왼쪽 탭, false: 오른쪽 탭
            when (tx < width / 2f) {
                true -> {
                    // A left tap is dropped when not playing and already at position 0.
                    if (playerState != PrismPlayer.State.PLAYING && currentPosition <= 0) return
                    setBackgroundResource(R.drawable.shopping_live_double_tap_left_bg)
                    with(leftEffectView) {
                        onDoubleTap()
                        setOnDoubleTapEffectCompleteListener {
                            onDoubleTapFinished()
                        }
                        // Repeats the same tap coordinates on each single click of the effect
                        // view.
                        if (continuousSingleTapEnabled) {
                            setOnClickListener {
                                handleDoubleTap(tx, ty)
                            }
                        }
                    }
                    // Only the first tap of a session starts the task. startDoubleTapTask sets
                    // doubleTapRunning before the offset is queued, so the task's loop does not
                    // exit in between.
                    if (seekQueue.isEmpty() && !doubleTapRunning) {
                        startDoubleTapTask()
                    }
                    // With the default of 10 seconds, this queues -10000 ms.
                    seekQueue.add(TimeUnit.SECONDS.toMillis(-seekOffsetSecond.toLong())) //더블탭 - 10초씩
                }

                false -> {
                    // Because && binds tighter than ||, being at the live edge always blocks a
                    // right tap. Being at or past endPosition blocks it only when not PLAYING.
                    if (playerState != PrismPlayer.State.PLAYING && currentPosition >= endPosition || player.isAtLiveEdge) return
                    setBackgroundResource(R.drawable.shopping_live_double_tap_right_bg)
                    with(rightEffectView) {
                        onDoubleTap()
                        setOnDoubleTapEffectCompleteListener {
                            onDoubleTapFinished()
                        }
                        if (continuousSingleTapEnabled) {
                            setOnClickListener {
                                handleDoubleTap(tx, ty)
                            }
                        }
                    }
                    if (seekQueue.isEmpty() && !doubleTapRunning) {
                        startDoubleTapTask()
                    }
                    seekQueue.add(TimeUnit.SECONDS.toMillis(seekOffsetSecond.toLong())) //더블탭 + 10
                }
            }
            // This is reached only when neither side returned early, and it reports the side and
            // tap x to UI listeners.
            uiContext?.dispatchUiEvent { eventListener ->
                eventListener.onDoubleTapAction(
                    if (tx < width / 2f) DoubleTapAction.LEFT else DoubleTapAction.RIGHT,
                    tx
                )
            }
        }
    }


    private fun applyEnabled(enabled: Boolean) {
        isEnabled = enabled
    }

    private fun startDoubleTapTask() {
        doubleTapRunning = true
        // Any earlier task is cancelled so that only one task drains the queue.
        doubleTapTask?.cancel(true)
        doubleTapTask = DoubleTapAsyncTask().apply {
            execute(null)
        }
    }

    /**
     * The value is pushed to both effect views so their display matches the seek size.
     */
    private fun setSeekOffsetSecond(value: Int) {
        seekOffsetSecond = value
        with(rightEffectView) {
            seekOffsetSecond = value
        }
        with(leftEffectView) {
            seekOffsetSecond = value
        }
    }

    /**
     * doubleTapRunning and seekReady are not touched here; onDoubleTapFinished restores them.
     */
    private fun reset() {
        leftEffectView.hideEffect()
        rightEffectView.hideEffect()
        seekQueue.clear()
        doubleTapTask?.cancel(true)
        doubleTapTask = null
    }

    @SuppressLint("StaticFieldLeak")
    private inner class DoubleTapAsyncTask : AsyncTask<Void, Void, Void>() {

        override fun doInBackground(vararg params: Void?): Void? {
            // The loop spins without sleeping while a session is active. It returns once
            // doubleTapRunning is false and the queue is empty.
            while (!isCancelled) {
                if (doubleTapRunning || seekQueue.isNotEmpty()) {
                    // Waits until offsets exist and the previous seek has finished.
                    if (seekQueue.isEmpty() || !seekReady) {
                        continue
                    }
                    // Holds queued offsets while the player is buffering.
                    if (player?.state == PrismPlayer.State.BUFFERING) {
                        continue
                    }

                    var offset = 0L

                    // Drains every queued offset into one seek. For example, three right taps and
                    // one left tap at 10 seconds give 10000+10000+10000-10000 = 20000 ms.
                    while (seekQueue.isNotEmpty()) {
                        offset += seekQueue.poll() ?: 0L
                    }

                    player?.let { player ->
                        // Cleared before the seek is posted, so the next batch waits for this
                        // seek to finish.
                        seekReady = false
                        // The target is computed on the main thread from the current position at
                        // the moment of posting, not when the batch was drained.
                        Schedulers.runOnMainThread {
                            val position = currentPosition + offset
                            // Overshooting either bound blocks further taps until the session
                            // ends, and the seek is clamped. For example, position 5000 with
                            // offset -10000 gives -5000, so seekAllowed becomes false and the seek
                            // goes to 0.
                            if (position >= endPosition || position < 0L) {
                                seekAllowed = false
                            }
                            player.seekTo(
                                position.coerceAtLeast(0L).coerceAtMost(endPosition)
                            )
                        }
                    }
                } else {
                    return null
                }
            }
            return null
        }
    }

    /**
     * Detaching from the window drops pending offsets and stops the background loop.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        seekQueue.clear()
        doubleTapTask?.cancel(true)
        doubleTapTask = null
    }

    companion object {
        /**
         * This is the number of seconds applied per tap when no other value is set.
         */
        const val defaultSeekOffsetSecond = 10
    }

}
