/*
 * Wraps another Player and, while the delegate is not buffering and its live window is longer than
 * five minutes, reports a shorter window in its place. The reported window starts at the low end
 * of durationRange and grows with wall time since playback began, up to the high end. The gap
 * between the real and the reported duration is the lag. It is subtracted from reported positions
 * and time ranges and added back on seek, so callers only see positions inside the short window.
 * The playback start time is tracked from the delegate's state events, and every other member
 * passes straight through to the delegate.
 */
package com.naver.prismplayer.player

import android.os.SystemClock
import android.view.Surface
import com.naver.prismplayer.MediaStream
import com.naver.prismplayer.player.audio.AudioEffect
import java.util.concurrent.TimeUnit

/**
 * durationRange.first is the starting window length and durationRange.last is its cap; with the
 * default, both ends are two minutes, so the window stays fixed at 120000 ms.
 */
internal class FakeLiveWindowPlayer(
        private val delegate: Player,
        private val durationRange: LongRange = 2L * 60 * 1000..2L * 60 * 1000L
) : Player {

    override var eventListener: ((PlayerEvent) -> Unit)? = null

    override var factoryListener: ((PlayerEvent2) -> Unit)? = null

    /**
     * Holds the elapsedRealtime milliseconds at which the delegate entered a played state; 0 means
     * not currently playing, so duration falls back to durationRange.first.
     */
    private var playStartedAt: Long = 0L

    /**
     * The window is inactive while buffering or when the real window is five minutes or shorter;
     * then duration equals the delegate's and the lag is zero.
     */
    private val isLiveWindowActive: Boolean
        get() = !isBuffering && delegate.duration > DEFAULT_WINDOW_MS

    /**
     * For example, a delegate duration of 600000 with a reported 120000 gives a lag of 480000. It
     * is recomputed on every read, so it shrinks as the reported window grows.
     */
    private val computeLiveLag: Long
        get() = delegate.duration - duration

    init {
        delegate.eventListener = { event ->
            if (event is PlayerEvent.StateEvent) {
                if (event.state.isPlayedState()) {
                    // Only the first played-state event sets the start, so repeated ones keep it;
                    // any other state resets it to 0, so the window restarts at
                    // durationRange.first next time.
                    if (playStartedAt == 0L) {
                        playStartedAt = SystemClock.elapsedRealtime()
                    }
                } else {
                    playStartedAt = 0L
                }
                eventListener?.invoke(event)
            } else if (event is PlayerEvent.TimeRangeEvent) {
                // Both ends are shifted by the same lag, so the range keeps its width; when the
                // window is inactive the lag is 0 and the values pass through unchanged.
                eventListener?.invoke(PlayerEvent.TimeRangeEvent(
                        startTime = event.startTime - computeLiveLag,
                        endTime = event.endTime - computeLiveLag
                ))
            } else if (event is PlayerEvent.PositionEvent) {
                // A delegate position of 500000 with a lag of 480000 is reported as 20000.
                eventListener?.invoke(PlayerEvent.PositionEvent(
                        position = event.position - computeLiveLag
                ))
            } else {
                eventListener?.invoke(event)
            }
        }
        delegate.factoryListener = { event ->
            factoryListener?.invoke(event)
        }
    }

    override var playbackParams: PlaybackParams
        get() = delegate.playbackParams
        set(value) {
            delegate.playbackParams = value
        }
    override val isPrepared: Boolean
        get() = delegate.isPrepared
    override var error: Throwable?
        get() = delegate.error
        set(value) {
            delegate.error = value
        }

    override fun selectTrack(track: MediaStream?) {
        delegate.selectTrack(track)
    }

    override fun perform(action: PlayerAction) {
        delegate.perform(action)
    }

    override val mediaItem: PlaybackSource?
        get() = delegate.mediaItem

    override val debugInfo: Map<Int, String>
        get() = delegate.debugInfo

    override fun setMuted(value: Boolean) {
        delegate.setMuted(value)
    }

    override var state: Player.State
        get() = delegate.state
        set(value) {
            delegate.state = value
        }

    override fun getExtra(key: String): Any? {
        return delegate.getExtra(key)
    }

    override var playbackSpeed: Float
        get() = delegate.playbackSpeed
        set(value) {
            delegate.playbackSpeed = value
        }

    override fun setTrackLanguage(type: Int, language: String?) {
        delegate.setTrackLanguage(type, language)
    }

    override val isBuffering: Boolean
        get() = delegate.isBuffering

    override fun setPlayerFactory(playerFactory: Player.PlayerFactory?) {
        delegate.setPlayerFactory(playerFactory)
    }

    override fun setTrackEnabled(type: Int, enabled: Boolean) {
        delegate.setTrackEnabled(type, enabled)
    }

    override val selectedTrack: MediaStream?
        get() = delegate.selectedTrack

    override fun hasTrackType(type: Int): Boolean {
        return delegate.hasTrackType(type)
    }

    override fun prepare(mediaStreamSource: PlaybackSource, playbackParams: PlaybackParams, surfaceReset: Boolean) {
        delegate.prepare(mediaStreamSource, playbackParams, surfaceReset)
    }

    override val sessionId: Int?
        get() = delegate.sessionId

    override var audioOutputs: Set<AudioEffect>?
        get() = delegate.audioOutputs
        set(value) {
            delegate.audioOutputs = value
        }

    override fun release() {
        delegate.release()
    }

    override fun seekTo(position: Long) {
        // This is the inverse of the position shift: seekTo(20000) with a lag of 480000 seeks the
        // delegate to 500000. Long.MAX_VALUE is passed unchanged, because adding the lag to it
        // would overflow.
        val newPosition = if (isLiveWindowActive && position != Long.MAX_VALUE) position + computeLiveLag else position
        delegate.seekTo(newPosition)
    }

    override fun stop() {
        delegate.stop()
    }

    override val livePosition: Long
        get() = delegate.livePosition

    override val audioSessionId: Int?
        get() = delegate.audioSessionId

    override val bufferedPosition: Long
        get() = delegate.bufferedPosition

    override val contentDuration: Long
        get() = delegate.contentDuration

    override val contentPosition: Long
        get() = delegate.contentPosition

    /**
     * Uses the same lag as PositionEvent, so polled and pushed positions agree.
     */
    override val currentPosition: Long
        get() = delegate.currentPosition - computeLiveLag

    override val timeShift: Long
        get() = delegate.timeShift

    // 재생 시작 후 경과 시간만큼 durationRange 안에서 늘어나는 가짜 윈도우 길이
    override val duration: Long
        get() = if (isLiveWindowActive) {
            // Until a played state is seen, the window is fixed at durationRange.first. With a
            // range of 60000..180000 and a start 30000 ms ago, it reports 90000; after another
            // 120000 ms it is capped at 180000.
            if (playStartedAt == 0L) {
                durationRange.first
            } else {
                (durationRange.first + (SystemClock.elapsedRealtime() - playStartedAt)).coerceAtMost(durationRange.last)
            }
        } else delegate.duration

    override var playWhenReady: Boolean
        get() = delegate.playWhenReady
        set(value) {
            delegate.playWhenReady = value
        }
    override var volume: Float
        get() = delegate.volume
        set(value) {
            delegate.volume = value
        }
    override var surface: Surface?
        get() = delegate.surface
        set(value) {
            delegate.surface = value
        }

    companion object {
        /**
         * Five minutes, which is 300000 ms; a real window must be longer than this for the
         * shortened window to apply.
         */
        private val DEFAULT_WINDOW_MS = TimeUnit.MINUTES.toMillis(5L)

        val defaultWindowMs: Long
            get() = DEFAULT_WINDOW_MS
    }
}
