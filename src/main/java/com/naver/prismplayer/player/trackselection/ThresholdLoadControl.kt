/*
 * Wraps another LoadControl and forwards every call to it, except the start-playback and
 * continue-loading decisions. Each of those is replaced by fixed buffer thresholds once
 * setThresholds has set both values of its pair. Loading uses hysteresis: continueLoading keeps
 * the previous decision while the buffer sits between the two marks, and onStopped clears it. A
 * pair left partly unset keeps the delegate's behavior.
 */
package com.naver.prismplayer.player.trackselection

import androidx.media3.common.Timeline
import androidx.media3.common.util.Util
import androidx.media3.exoplayer.LoadControl
import androidx.media3.exoplayer.Renderer
import androidx.media3.exoplayer.analytics.PlayerId
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.source.TrackGroupArray
import androidx.media3.exoplayer.trackselection.ExoTrackSelection
import androidx.media3.exoplayer.upstream.Allocator

/**
 * Marks an unset threshold; Util.msToUs passes it through unchanged, so it stays unset after
 * conversion.
 */
private const val TIME_UNSET = -9223372036854775807L

class ThresholdLoadControl(private val delegate: LoadControl) : LoadControl {
    private var lowerBufferUs: Long = TIME_UNSET
    private var upperBufferUs: Long = TIME_UNSET
    private var lowerLimitUs: Long = TIME_UNSET
    private var upperLimitUs: Long = TIME_UNSET

    private var continueLoading = false

    override fun getAllocator(): Allocator = delegate.allocator

    override fun onTracksSelected(
        playerId: PlayerId,
        timeline: Timeline,
        mediaPeriodId: MediaSource.MediaPeriodId,
        renderers: Array<out Renderer>,
        trackGroups: TrackGroupArray,
        trackSelections: Array<out ExoTrackSelection>
    ) {
        delegate.onTracksSelected(playerId, timeline, mediaPeriodId, renderers, trackGroups, trackSelections)
    }

    override fun onPrepared(playerId: PlayerId) {
        delegate.onPrepared(playerId)
    }

    override fun getBackBufferDurationUs(playerId: PlayerId): Long {
        return delegate.getBackBufferDurationUs(playerId)
    }

    override fun shouldStartPlayback(parameters: LoadControl.Parameters): Boolean {
        // 시작 버퍼링 기준점이 모두 등록된 경우 기본 알고리즘을 대체합니다.
        if (lowerLimitUs != TIME_UNSET && upperLimitUs != TIME_UNSET) {
            // With limits of 1000 and 3000 ms, the first start waits for 1 s buffered but a start
            // after a stall waits for 3 s. A target of 0 or less starts at once.
            val target = if (parameters.rebuffering) upperLimitUs else lowerLimitUs
            return target <= 0 || parameters.bufferedDurationUs >= target
        }
        return delegate.shouldStartPlayback(parameters)
    }

    override fun shouldContinueLoading(parameters: LoadControl.Parameters): Boolean {
        // The delegate is asked on every call, though its answer is used only when the buffer pair
        // is unset.
        val shouldContinue = delegate.shouldContinueLoading(parameters)

        if (lowerBufferUs != TIME_UNSET && upperBufferUs != TIME_UNSET) {
            // With marks of 10 s and 30 s, loading runs at 5 s, stops at 30 s, and at 20 s repeats
            // its last answer, so it resumes only below 10 s.
            continueLoading = when {
                parameters.bufferedDurationUs < lowerBufferUs -> true
                parameters.bufferedDurationUs >= upperBufferUs -> false
                else -> continueLoading
            }
        }
        else {
            continueLoading = shouldContinue
        }

        return continueLoading
    }

    override fun retainBackBufferFromKeyframe(playerId: PlayerId): Boolean {
        return delegate.retainBackBufferFromKeyframe(playerId)
    }

    override fun onStopped(playerId: PlayerId) {
        // After a stop, a buffer inside the band does not resume loading until it drops below the
        // lower mark.
        continueLoading = false
        delegate.onStopped(playerId)
    }

    override fun onReleased(playerId: PlayerId) {
        delegate.onReleased(playerId)
    }

    /**
     * 등록된 Threshold를 모두 삭제합니다.
     */
    fun resetThresholds() {
        // With no arguments, all four thresholds return to TIME_UNSET, which hands both decisions
        // back to the delegate.
        setThresholds()
    }

    /**
     * buffering 도중 등록된 Threshold에 의해 기본 LoadControl 알고리즘을 대체할 수 있습니다.
     *
     * @param lowerBufferMs [shouldContinueLoading]에서 버퍼링을 시작할 기준점입니다.
     * @param upperBufferMs [shouldContinueLoading]에서 버퍼링이 진행되고 있을 때 버퍼링을 종료할 기준점입니다.
     * @param lowerLimitMs 시작 버퍼링을 시작할 기준점입니다.
     * @param upperLimitMs 시작 버퍼링이 진행되는 동안 버퍼링을 종료할 기준점입니다.
     */
    fun setThresholds(
            lowerBufferMs: Long = TIME_UNSET,
            upperBufferMs: Long = TIME_UNSET,
            lowerLimitMs: Long = TIME_UNSET,
            upperLimitMs: Long = TIME_UNSET
    ) {
        lowerBufferUs = Util.msToUs(lowerBufferMs)
        upperBufferUs = Util.msToUs(upperBufferMs)
        lowerLimitUs = Util.msToUs(lowerLimitMs)
        upperLimitUs = Util.msToUs(upperLimitMs)
    }
}
