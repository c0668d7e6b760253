/*
 * Runs an out effect on the previous player and an in effect on the next one. start() builds one
 * EffectState per player and applies progress 0. It then polls every 50 ms on the Android main
 * thread for as long as the longer effect lasts, passing each effect a 0..1 fraction of its
 * duration. Once every state is finished, the stored end callback fires once. Timer completion,
 * disposal and stop() all force the final value.
 */
package com.naver.prismplayer.player

import android.os.SystemClock
import com.naver.prismplayer.utils.addDisposable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import java.util.concurrent.TimeUnit

internal class TransitionImpl(
    private val outEffect : PlayerTransition.PlayerItem = PlayerTransition.noEffect,
    private val inEffect : PlayerTransition.PlayerItem = PlayerTransition.noEffect
) : PlayerTransition {
    companion object {
        private const val INTERVAL = 50L
    }

    private class EffectState(val effect: PlayerTransition.PlayerItem, val player: Player) {
        private var progress = -1.0f
        /**
         * A zero or negative duration counts as finished at once, so that effect is never given a
         * volume.
         */
        var isFinished = effect.duration <= 0

        fun applyProgress(millis: Long): Boolean {
            if (isFinished) {
                return true
            }

            // Example: with a duration of 400 and 100 ms elapsed, the fraction is 0.25.
            // Long.MAX_VALUE forces 1.0 and marks the state finished.
            val newProgress = if (millis == Long.MAX_VALUE || millis >= effect.duration) {
                isFinished = true
                1.0f
            } else {
                millis / effect.duration.toFloat()
            }

            if (newProgress != progress) {
                progress = newProgress
                effect.setVolume(player, newProgress)
            }
            return isFinished
        }

    }

    private val effectStates = mutableListOf<EffectState>()
    private var onEnd : Runnable? = null
    private var startTime = 0L
    private val disposables = CompositeDisposable()
    /**
     * Only stop() resets startTime, so start() is ignored after a run ends until stop() is called.
     */
    private val isRunning : Boolean
        get() = startTime > 0

    private fun applyEffect( elapsed: Long) {
        effectStates.filter { !it.isFinished }
                .forEach { state ->
                    if(state.applyProgress(elapsed)) {
                        log { error(it, "completed: ${state.effect}") }
                    }
                }
        if(effectStates.all { it.isFinished }) {
            val runnable = onEnd
            if(runnable != null) {
                // The callback is cleared before it runs, so later ticks or the dispose hook
                // cannot fire it again.
                onEnd = null
                runnable.run()
            }
        }
    }

    override fun start(
            prevPlayer: Player,
            nextPlayer: Player,
            onEnd: ((Player, Player) -> Unit)?
    ) {
        if(isRunning) {
            return
        }
        startTime = SystemClock.elapsedRealtime()
        log { verbose("Transition", "start()") }

        effectStates.add(EffectState(outEffect, prevPlayer))
        effectStates.add(EffectState(inEffect, nextPlayer))
        this.onEnd = Runnable { finish(onEnd, prevPlayer, nextPlayer) }

        // If both durations are 0, every state is already finished and onEnd runs here, inside
        // start().
        applyEffect( 0)

        val scheduler = AndroidSchedulers.mainThread()
        val duration = effectStates.map { it.effect.duration }.maxOrNull() ?: 0L
        disposables.addDisposable(
            Observable.interval(INTERVAL, TimeUnit.MILLISECONDS, scheduler)
                .take(duration, TimeUnit.MILLISECONDS, scheduler)
                .doOnNext(this::onTimerTick)
                .doOnComplete(this::onTimerComplete)
                .doOnDispose(this::onTimerDispose)
                .subscribe()
        )
    }

    override fun stop() {
        if(!isRunning) {
            return
        }
        startTime = 0L
        log { verbose("Transition", "stop()") }
        applyEffect( Long.MAX_VALUE)
        effectStates.clear()
        // If the timer is still live, disposing it runs onTimerDispose on the now empty list,
        // where onEnd is already null.
        disposables.clear()
    }

    private fun finish(onEnd: ((Player, Player) -> Unit)?, prevPlayer: Player, nextPlayer: Player) {
        log { verbose("Transition", "onTransitionEnd()") }
        onEnd?.invoke(prevPlayer, nextPlayer)
    }

    private fun onTimerTick(i: Long) {
        applyEffect( SystemClock.elapsedRealtime() - startTime)
    }

    private fun onTimerComplete() {
        // Ticks come every 50 ms, so the last one can fall short of the duration; completion
        // pushes every effect to 1.0.
        applyEffect( Long.MAX_VALUE)
    }

    private fun onTimerDispose() {
        applyEffect( Long.MAX_VALUE)
    }
}
