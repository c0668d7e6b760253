/*
 * Keeps player state in plain fields and plays nothing. Most setters only store the value. play
 * and pause flip playWhenReady. loadSource stores the source, and isPrepared, reload and
 * seekToLive all read it. stop and release both call reset, which clears the source and
 * playWhenReady. Position getters are derived from currentPosition and duration, so a seekTo shows
 * up in all of them. No call order is required, but reload and seekToLive return false until a
 * source has been loaded.
 */
package com.naver.prismplayer.player

import android.view.Surface
import com.naver.prismplayer.Feature
import com.naver.prismplayer.Media
import com.naver.prismplayer.MediaLoader2
import com.naver.prismplayer.MediaSource2
import com.naver.prismplayer.MediaText
import com.naver.prismplayer.MultiTrack
import com.naver.prismplayer.PrismPlayerListener
import com.naver.prismplayer.analytics.AnalyticsListener
import com.naver.prismplayer.analytics.PlayerProperties
import com.naver.prismplayer.live.LiveProvider
import com.naver.prismplayer.live.LiveStatus
import com.naver.prismplayer.metadata.MetadataEntry
import com.naver.prismplayer.metadata.MetadataLoader
import com.naver.prismplayer.player.audio.AudioEffect
import com.naver.prismplayer.player.audio.AudioProcessor2
import com.naver.prismplayer.player.cast.Cast
import com.naver.prismplayer.player.quality.AudioTrack2
import com.naver.prismplayer.player.quality.TrackGroup
import com.naver.prismplayer.player.quality.VideoQuality
import com.naver.prismplayer.player.quality.VideoQuality2
import com.naver.prismplayer.videoadvertise.AdCallback
import com.naver.prismplayer.videoadvertise.AdController
import com.naver.prismplayer.videoadvertise.AdEventListener
import com.naver.prismplayer.videoadvertise.AdInfo2
import com.naver.prismplayer.videoadvertise.AdRequest

/**
 * Player that only keeps its state in memory; it renders nothing and does not track listeners.
 */
@Suppress("unused", "PublicApiImplicitType")
open class DefaultPrismPlayer : PrismPlayer {

    /**
     * The one field that decides isPrepared, reload and seekToLive. It is non-null after
     * loadSource or a direct assignment, and reset sets it back to null.
     */
    override var source: MediaSource2? = null

    /**
     * Starts at IDLE, and no method in this class assigns it, so it only changes when a caller
     * sets it.
     */
    override var state: PrismPlayer.State = PrismPlayer.State.IDLE

    /**
     * Nothing in this class assigns this field, and fail() does not record its cause, so
     * getError() returns null unless a subclass sets it.
     */
    private var error: PrismPlayerException? = null

    override var properties: MutableMap<String, Any> = mutableMapOf()

    /**
     * Created once at construction from PlayerProperties.getEmpty(), so getAnalyticsLogger()
     * returns this same instance on every call.
     */
    private val analyticsLogger: PlayerProperties = PlayerProperties.getEmpty()

    override var metadataSource: MetadataLoader? = null

    override var liveProvider: LiveProvider? = null
    override var liveStatus: LiveStatus? = null

    override var metadata: List<MetadataEntry> = listOf()

    override var videoTrackGroups: List<TrackGroup<VideoQuality2>> = mutableListOf()
    override var videoQualities: List<VideoQuality> = listOf()

    /**
     * Unlike videoTrackGroups, this is a val bound to an empty list, so callers cannot replace it.
     */
    override val audioTrackGroups: List<TrackGroup<AudioTrack2>> = emptyList()

    override var subtitleRenderers: List<MultiTrack> = listOf()

    override var timelines: List<MediaText> = listOf()

    override var liveLatencyMode: LiveLatencyMode = LiveLatencyMode.REDUCED_LATENCY

    override var isLive: Boolean = true
        set(value) {
            field = value
        }

    /**
     * bufferedPosition, contentPosition and getWindowStart() all mirror currentPosition, and
     * contentDuration mirrors duration. For example, after seekTo(5000) each of the three position
     * values reports 5000.
     */
    override val bufferedPosition: Long
        get() = currentPosition
    override val contentDuration: Long
        get() = duration
    override val contentPosition: Long
        get() = currentPosition
    override fun getWindowStart(): Long =
        currentPosition
    override var timeShift: Long = 0
        set(value) {
            field = value
        }
    var maxBitrate: Int? = null
        set(value) {
            field = value
        }
    override var liveOffset: Long = 0

    /**
     * Always null: nothing is saved, so resume() has nothing to restore.
     */
    override fun suspend(): PlayerSnapshot? = null
    /**
     * Returned as-is by getSelectedVideoTrackIndex(). The audio counterpart has no backing field
     * and always returns null.
     */
    var selectedVideoIndex: Int? = null
        set(value) {
            field = value
        }

    override var volume: Float = 1f
        set(value) {
            field = value
        }

    override var repeatMode: Int = 100
        set(value) {
            field = value
        }

    override var duration: Long = 0
        set(value) {
            field = value
        }

    override var currentPosition: Long = 0
        set(value) {
            field = value
        }
    /**
     * Records only the intent to play. play() sets it true, pause() and reset() set it false, and
     * isPlayingContent stays false whatever its value.
     */
    override var playWhenReady: Boolean = false
    /**
     * Private, and never set to true inside this class, so isPlayingAd() reports false unless a
     * subclass changes it.
     */
    private var isPlayingAd: Boolean = false
        set(value) {
            field = value
        }
    var autoStart: Boolean = true
        set(value) {
            field = value
        }
    /**
     * The setter is private and nothing here assigns it, so media stays null. Being final,
     * subclasses cannot override it either.
     */
    final override var media: Media? = null
        private set
    override var features: Set<Feature>? = null
        set(value) {
            field = value
        }
    override var surface: Surface? = null
        set(value) {
            field = value
        }
    override var session: PrismPlayerListener? = null
        set(value) {
            field = value
        }
    override var playbackOptions: PlaybackParams? = null
        set(value) {
            field = value
        }
    override var videoTrack: VideoQuality2? = null
        set(value) {
            field = value
        }
    override var audioTrack: AudioTrack2? = null
        set(value) {
            field = value
        }
    override var subtitleRenderer: MultiTrack? = null
        set(value) {
            field = value
        }
    override var timeline: MediaText? = null
        set(value) {
            field = value
        }
    override var videoQuality: VideoQuality? = null
        set(value) {
            field = value
        }
    override var castSession: Cast.CastDevice? = null
        set(value) {
            field = value
        }
    override var playerConfig: PlayerTransition? = null
        set(value) {
            field = value
        }
    override var audioSink: AudioSink2? = null
        set(value) {
            field = value
        }
    override var audioEffects: Set<AudioEffect>? = null
        set(value) {
            field = value
        }
    override var audioProcessors: Array<AudioProcessor2.AudioProcessorFactory>? = null
        set(value) {
            field = value
        }
    override var adListener: AdRequest? = null
        set(value) {
            field = value
        }
    override var adController: AdCallback? = null
        set(value) {
            field = value
        }
    override var adEventListener: AdEventListener? = null
        set(value) {
            field = value
        }
    override var adPlayer: AdController? = null
        set(value) {
            field = value
        }
    override var adInfo: AdInfo2? = null
        set(value) {
            field = value
        }
    override var sessionListener: PlayerCapabilities? = null
        set(value) {
            field = value
        }

    override var errorResolver: ErrorInterceptor? = null

    override var speed: Float = 1f

    /**
     * Fixed at false, even right after play() returns true.
     */
    override val isPlayingContent: Boolean
        get() = false

    override fun getError(): PrismPlayerException? = error

    override fun getAnalyticsLogger(): PlayerProperties = analyticsLogger

    override fun getSelectedVideoTrackIndex(): Int? = selectedVideoIndex

    override fun getSelectedAudioTrackIndex(): Int? = null

    override fun isPlayingAd(): Boolean = isPlayingAd

    /**
     * Becomes true as soon as any source is stored, whether through loadSource or by assigning
     * source, and becomes false again after stop or release.
     */
    override fun isPrepared(): Boolean = source != null

    /**
     * Passes the current source back to loadSource with a null loader, which stores the same
     * source again, and returns true. With no source it calls nothing and returns false.
     */
    override fun reload(): Boolean = source?.also { loadSource(it, null) } != null

    override fun sendPrivateEvent(event: String, data: Any?) {
    }

    /**
     * Clears only source and playWhenReady. Fields such as currentPosition, duration, volume and
     * state keep their values, so a later loadSource starts from the old position.
     */
    private fun reset() {
        source = null
        playWhenReady = false
    }

    // Listeners and interceptors are not kept; registration always reports success.
    override fun addAnalyticsListener(analyticsListener: AnalyticsListener): Boolean {
        return true
    }

    override fun addDataInterceptor(interceptor: com.naver.prismplayer.player.DataInterceptor) {
    }

    override fun addEventListener(listener: com.naver.prismplayer.player.EventListener): Boolean {
        return true
    }

    override fun addPlaybackListener(interceptor: com.naver.prismplayer.player.ErrorInterceptor) {
    }

    override fun fail(cause: Throwable) {
    }

    /**
     * The loader argument is ignored. Each call replaces the previous source, so after two calls
     * only the last source remains.
     */
    override fun loadSource(source: MediaSource2, loader: MediaLoader2?) {
        this.source = source
    }

    override fun pause() {
        this.playWhenReady = false
    }

    /**
     * Succeeds even when no source is loaded. It returns true and sets playWhenReady, but nothing
     * starts.
     */
    override fun play(): Boolean {
        this.playWhenReady = true
        return true
    }

    override fun removeAnalyticsListener(analyticsListener: AnalyticsListener): Boolean {
        return true
    }

    override fun removeDataInterceptor(interceptor: com.naver.prismplayer.player.DataInterceptor) {
    }

    override fun removeEventListener(listener: com.naver.prismplayer.player.EventListener): Boolean {
        return true
    }

    override fun removePlaybackListener(interceptor: com.naver.prismplayer.player.ErrorInterceptor) {
    }

    override fun release() {
        reset()
    }

    /**
     * Stores the position without clamping it to duration. For example, with duration 0,
     * seekTo(10000) sets currentPosition to 10000 and returns true; negative values are stored the
     * same way.
     */
    override fun seekTo(position: Long): Boolean {
        this.currentPosition = position
        return true
    }

    // Reloads the current source, if any; the position is ignored.
    override fun seekToLive(position: Long): Boolean {
        return this.source?.also { loadSource(it, null) } != null
    }

    /**
     * The action, its value and the sticky flag are all dropped.
     */
    override fun sendAction(name: String, value: Any?, sticky: Boolean) {
    }

    /**
     * Does not write into the properties map, so properties keeps its previous contents.
     */
    fun setProperty(name: String, value: Any?) {
    }

    /**
     * Behaves exactly like release(), because both delegate to reset().
     */
    override fun stop() {
        reset()
    }

    /**
     * Nothing is restored, and the given snapshot is ignored.
     */
    override fun resume(snapshot: PlayerSnapshot?): Boolean {
        return false
    }
}
