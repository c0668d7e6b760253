/*
 * Defines the payloads the player hands to its handlers as one sealed hierarchy, so a when
 * expression over PlayerEvent can cover every subclass without an else branch. The generic
 * holders, such as IntValueEvent, FloatValueEvent, FlagEvent and IndexEvent, leave the meaning of
 * their value to the sender and the reader. None is a data class, so two events with equal fields
 * are still unequal.
 */
package com.naver.prismplayer.player

import androidx.media3.common.Format
import com.naver.prismplayer.MediaDimension
import com.naver.prismplayer.MediaStream
import com.naver.prismplayer.metadata.MetadataEntry
import com.naver.prismplayer.player.audio.AudioEffect
import com.naver.prismplayer.player.quality.TrackBundle
import com.naver.prismplayer.videoadvertise.AdEvent

sealed class PlayerEvent {

    class StateEvent(val state: Player.State) : PlayerEvent()

    class PositionEvent(val position: Long) : PlayerEvent()

    /**
     * Nothing here checks that startTime comes before endTime; a receiver gets the values in
     * whatever order the sender passed them.
     */
    class TimeRangeEvent(val startTime: Long, val endTime: Long) : PlayerEvent()

    class EmptyEvent : PlayerEvent()

    class VideoInfoEvent(
        val index: Int,
        val width: Int,
        val height: Int,
        val frameRate: Float
    ) : PlayerEvent()

    class StreamSelectedEvent(
        val selectedStream: MediaStream,
        val name: String? = null
    ) : PlayerEvent()

    class MediaDimensionEvent(val mediaDimension: MediaDimension) : PlayerEvent()

    class MetadataEvent(val metadata: List<MetadataEntry>) : PlayerEvent()

    class TextEvent(val text: String) : PlayerEvent()

    class AdPlayerEvent(val adEvent: AdEvent) : PlayerEvent()

    class ThrowableEvent(val throwable: Throwable) : PlayerEvent()

    /**
     * code is a bare Int rather than a PlayerErrorCode, so a receiver wraps it as
     * PlayerErrorCode(code) to print its registered name.
     */
    class ErrorEvent(val code: Int, val message: String?) : PlayerEvent()

    /**
     * retry is false unless the sender passes true, so an event built from four arguments reports
     * no retry.
     */
    class InterceptedErrorEvent(
        val error: Throwable,
        val retryCount: Int,
        val delayMs: Long,
        val interceptor: ErrorInterceptor,
        val retry: Boolean = false
    ) : PlayerEvent()

    class IdleEvent : PlayerEvent()

    class IntValueEvent(val value: Int) : PlayerEvent()

    class FloatValueEvent(val value: Float) : PlayerEvent()

    class FlagEvent(val flag: Boolean) : PlayerEvent()

    class DefaultValueEvent(val value: Int = 0) : PlayerEvent()

    class TrackEvent(val trackBundle: TrackBundle) : PlayerEvent()

    /**
     * manifest is typed Any, so a receiver must check its runtime type before using it.
     */
    class ManifestEvent(val manifest: Any, val type: Int, val live: Boolean) : PlayerEvent()

    /**
     * tracks may be null, and null is a different value from an empty set.
     */
    class AudioTracksEvent(val tracks: Set<AudioEffect>?) : PlayerEvent()

    class LiveLatencyEvent(
        val liveLatencyMode: LiveLatencyMode,
        val hint: String = ""
    ) : PlayerEvent()

    class IndexEvent(val index: Int) : PlayerEvent()

    class ToggleCountEvent(val enabled: Boolean, val count: Int) : PlayerEvent()

    // The events below have no generic counterpart; they are named as their handlers name them.

    /** The player asks for its surface to be set again (ErrorInterceptorPlayer after a recovery). */
    class SurfaceInvalidatedEvent : PlayerEvent()

    /** The timeline switched (content <-> ad, a new window). */
    class TimelineChanged : PlayerEvent()

    class VideoFormatChanged(val format: Format) : PlayerEvent()

    /** A stopped live stream is on air again. */
    class Relived : PlayerEvent()

    class Progress : PlayerEvent()

    class BitrateEstimated : PlayerEvent()

    class Stalled(val isStalled: Boolean) : PlayerEvent()

    class TrackFormatChanged(val format: Format, val trackType: Int, val reason: Int) : PlayerEvent()

    /** onAir is null while the status is unknown. */
    class LiveStatusChanged(val onAir: Boolean?) : PlayerEvent()

}
