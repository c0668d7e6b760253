/*
 * Fires a one-shot callback once the playback position reaches a threshold. A listener registered
 * at construction starts a one-second main-thread poll when the player enters PLAYING outside an
 * ad, and stops it on any other state. Seek starts are checked too. release stops polling,
 * detaches the listener and re-arms the trigger.
 */
package com.naver.prismplayer.utils

import com.naver.prismplayer.player.EventListener
import com.naver.prismplayer.player.PrismPlayer
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

class PlayerProgressTrigger(
    private val player: PrismPlayer?,
    private val thresholdMs: Long,
    private var trigger: () -> Unit
) {
    private var timerDisposable: Disposable? = null
    /**
     * Set after the first firing so later checks skip the callback; release clears it.
     */
    private val triggered = AtomicBoolean(false)
    private val listener = object : EventListener {
        override fun onSeekStarted(position: Long, target: Long, fromUser: Boolean) {
            if (player == null || !player.isPlayingAd()) {
                checkThreshold(position)
            }
        }

        override fun onStateChanged(state: PrismPlayer.State) {
            when (state) {
                PrismPlayer.State.PLAYING -> {
                    if (player == null || !player.isPlayingAd()) {
                        scheduleTimer()
                    }
                }
                else -> {
                    disposeTimer()
                }
            }
        }
    }

    init {
        player?.addEventListener(listener)
    }

    private fun checkThreshold(position: Long) {
        // Non-positive positions are ignored, so with a threshold of 0 the callback fires only
        // once the position is past zero.
        if (position <= 0) {
            return
        }

        if (thresholdMs <= position && !triggered.get()) {
            trigger.invoke()
            triggered.set(true)
        }
    }

    private fun disposeTimer() {
        timerDisposable?.dispose()
        timerDisposable = null
    }

    // Polls the playback position every second on the main thread while playing.
    private fun scheduleTimer() {
        disposeTimer()
        timerDisposable = Observable.interval(0, 1000, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
            .subscribe { onTick(it) }
    }

    private fun onTick(tick: Long) {
        player?.run {
            // Each tick rereads currentPosition and runs the same check that seeks use.
            checkThreshold(currentPosition)
        }
    }

    fun release() {
        disposeTimer()
        player?.removeEventListener(listener)
        triggered.set(false)
    }
}
