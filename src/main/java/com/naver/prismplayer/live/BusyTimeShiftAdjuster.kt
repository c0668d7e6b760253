/*
 * Estimates how far playback lags behind the live edge. It measures duration minus position on
 * start, load completion, state change and broadcast end, then extrapolates between those events
 * with an elapsed timer. Before the broadcast ends, the shift stays fixed while playing and grows
 * while paused or buffering. After the broadcast ends this flips: the shift shrinks while playing
 * and stays frozen otherwise.
 */
package com.naver.prismplayer.live

import com.naver.prismplayer.logger.Logger
import com.naver.prismplayer.player.Player
import com.naver.prismplayer.utils.ElapsedTimer
import com.naver.prismplayer.utils.formatTime

class BusyTimeShiftAdjuster(
    private val minTimeShiftForRealTimePlayback: Long,
    private val defaultTimeShiftForRealTimePlayback: Long
) : BaseTimeShiftAdjuster() {

    private val clock = ElapsedTimer()
    private var _timeShift = 0L

    override val timeShift: Long
        get() {
            val timeShift = when (state) {
                Player.State.PLAYING -> if (broadcastEnded) {
                    _timeShift - clock.elapsed
                } else {
                    _timeShift
                }
                Player.State.PAUSED,
                Player.State.BUFFERING -> if (broadcastEnded) {
                    _timeShift
                } else {
                    _timeShift + clock.elapsed
                }
                else -> 0L
            }
            // With a minimum of 10000 and a default of 3000, a raw 12000 reports 9000, a raw 8000
            // reports 0, and a raw 11000 reports 8000.
            if (timeShift < minTimeShiftForRealTimePlayback) return 0L
            return (timeShift - defaultTimeShiftForRealTimePlayback).coerceAtLeast(0)
        }

    override fun onLoadCompleted() {
        // Once the broadcast has ended, load completions do not re-measure, so the shrinking
        // extrapolation keeps running.
        if (!broadcastEnded) estimateTimeShift("load-completed")
    }

    override fun onBroadcastEnded() {
        super.onBroadcastEnded()
        estimateTimeShift("broadcast-ended")
    }

    override fun onPlaybackStateChanged(state: Player.State, prevState: Player.State) {
        // Every real state change re-measures and restarts the timer.
        estimateTimeShift("state-changed")
    }

    override fun start(positionProvider: TimeShiftAdjuster.PositionProvider) {
        super.start(positionProvider)
        estimateTimeShift("start")
    }

    override fun stop() {
        super.stop()
        _timeShift = 0L
    }

    private fun estimateTimeShift(reason: String) {
        val timeShift = duration - position
        val formattedShift = timeShift.formatTime()
        Logger.verbose(tag, "estimateTimeShift: timeShift=$formattedShift, reason=`$reason`")
        when (state) {
            Player.State.PLAYING,
            Player.State.PAUSED,
            Player.State.BUFFERING -> {
                _timeShift = timeShift
                // The timer is started here so that clock.elapsed counts from this measurement.
                clock.start(true)
            }
            else -> {
                // In any other state the stored shift is reset, and the getter reports 0 for those
                // states anyway.
                _timeShift = 0L
            }
        }
    }
}
