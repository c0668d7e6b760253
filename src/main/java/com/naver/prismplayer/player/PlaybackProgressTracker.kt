/*
 * Polls the player's position every 100 ms on the main thread while it is playing or paused, fires
 * the callback once when the position falls inside the target range, then stops polling and
 * removes itself as an event listener. Active states start polling, inactive ones end tracking for
 * good, and any other state only pauses polling.
 */
package com.naver.prismplayer.player

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit

/**
 * 재생 위치가 구간(startOffset ~ startOffset + windowLength)에 들어오면 한 번 콜백한다.
 * startOffset이 음수면 duration을 기준으로 구간을 계산한다.
 */
internal class PlaybackProgressTracker constructor(
    player: PrismPlayer,
    private val startOffset: Long,
    private val windowLength: Long,
    private val callback: () -> Unit
) : EventListener {
    companion object {
        val ACTIVE_STATES = setOf(
            PrismPlayer.State.PLAYING,
            PrismPlayer.State.PAUSED
        )
        val INACTIVE_STATES = setOf(
            PrismPlayer.State.IDLE,
            PrismPlayer.State.ERROR,
            PrismPlayer.State.FINISHED
        )
    }

    /**
     * Weak so the tracker does not keep the player alive; once cleared, checkProgress returns
     * without doing anything.
     */
    private val playerRef = WeakReference(player)
    private var progressSubscription: Disposable? = null
    private var targetRange: LongRange = LongRange.EMPTY
    private var disposed = false

    init {
        // If the player is already idle, errored or finished, the tracker detaches at once and
        // never polls.
        updateForState(player.state)
    }

    private fun checkProgress() {
        val player = playerRef.get() ?: return
        if (targetRange.isEmpty()) {
            // Computed on the first check and then kept: with duration 60000, startOffset -5000
            // and windowLength 1000 the range is 55000..56000, both ends inclusive.
            targetRange = if (startOffset < 0) {
                val origin = player.duration + startOffset
                origin..origin + windowLength
            } else {
                startOffset..startOffset + windowLength
            }
        }
        if (player.currentPosition in targetRange) {
            callback()
            detach()
        }
    }

    private fun detach() {
        progressSubscription?.dispose()
        progressSubscription = null

        // The flag keeps removeEventListener from running twice when detach is reached from both
        // the callback and a state change.
        if (!disposed) {
            disposed = true
            playerRef.get()?.let { player ->
                player.removeEventListener(this)
                playerRef.clear()
            }
        }
    }

    private fun startPolling() {
        // Already polling; a second interval would run checkProgress twice per tick.
        if (progressSubscription != null) {
            return
        }
        progressSubscription = Observable.interval(0, 100, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
            .subscribe {
                checkProgress()
            }
    }

    private fun updateForState(state: PrismPlayer.State) {
        if (state in ACTIVE_STATES) {
            startPolling()
        } else {
            progressSubscription?.dispose()
            progressSubscription = null
            if (state in INACTIVE_STATES) {
                detach()
            }
        }
    }

    override fun onStateChanged(state: PrismPlayer.State) {
        updateForState(state)
    }
}
