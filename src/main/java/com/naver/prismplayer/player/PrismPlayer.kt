/*
 * Defines the player contract: a process-wide configuration set up through the companion object,
 * loading entry points that all end in loadSource, and properties and callbacks for playback,
 * tracks, live streams, ads, subtitles, metadata and analytics. install() stores a
 * ResolvedPlayerConfig, and requireConfig reads it, falling back to fallbackConfig; the default
 * getContext() depends on that lookup. prepare, setMediaLoader and setMedia all delegate to
 * loadSource, while prepareWithOverride routes through a PlayerBuilder. The State enum backs the
 * default isReady() and isEnded, and isLive combines media with timeShift.
 */
package com.naver.prismplayer.player

import android.annotation.SuppressLint
import android.content.Context
import android.view.Surface
import com.naver.prismplayer.Feature
import com.naver.prismplayer.Media
import com.naver.prismplayer.MediaLoader2
import com.naver.prismplayer.MediaLoaderAdapter
import com.naver.prismplayer.MediaSource
import com.naver.prismplayer.MediaText
import com.naver.prismplayer.MediaWrapperSource
import com.naver.prismplayer.MultiTrack
import com.naver.prismplayer.PlayerBuilder
import com.naver.prismplayer.MediaObservable
import com.naver.prismplayer.PrismPlayerConfig
import com.naver.prismplayer.PrismPlayerListener
import com.naver.prismplayer.ResolvedPlayerConfig
import com.naver.prismplayer.analytics.AnalyticsListener
import com.naver.prismplayer.analytics.PlayerProperties
import com.naver.prismplayer.live.LiveProvider
import com.naver.prismplayer.live.LiveStatus
import com.naver.prismplayer.metadata.MetadataEntry
import com.naver.prismplayer.metadata.MetadataLoader
import com.naver.prismplayer.player.audio.AudioEffect
import com.naver.prismplayer.player.audio.AudioProcessor2
import com.naver.prismplayer.player.cast.Cast
import com.naver.prismplayer.player.quality.AudioTrack
import com.naver.prismplayer.player.quality.TrackGroup
import com.naver.prismplayer.player.quality.VideoQuality
import com.naver.prismplayer.player.quality.VideoTrack
import com.naver.prismplayer.videoadvertise.AdCallback
import com.naver.prismplayer.videoadvertise.AdController
import com.naver.prismplayer.videoadvertise.AdEventListener
import com.naver.prismplayer.videoadvertise.AdInfo2 as AdInfo
import com.naver.prismplayer.videoadvertise.AdRequest
import java.util.EnumSet

interface PrismPlayer {
    /**
     * Builds player instances; config defaults to null when the caller has none to pass.
     */
    interface Factory {
        fun create(context: Context, config: Any? = null): PrismPlayer
    }

    companion object {
        const val TAG = "PrismPlayer"
        /**
         * Sentinel of -1 meaning "no specific position"; seekToLiveEdge passes it to seekToLive.
         */
        const val NO_POSITION = -1L
        const val PRODUCT_ID = "neon_and"

        /**
         * Only consulted when installedConfig is null, since requireConfig checks the installed
         * config first.
         */
        var fallbackConfig: ResolvedPlayerConfig? = null

        @SuppressLint("StaticFieldLeak")
        var installedConfig: ResolvedPlayerConfig? = null

        /**
         * Throws IllegalArgumentException when neither config is set, so anything reading it
         * before install(), including the default getContext(), fails unless fallbackConfig was
         * assigned.
         */
        val requireConfig: ResolvedPlayerConfig
            get() = installedConfig
                ?: fallbackConfig
                ?: throw IllegalArgumentException("PrismPlayer must be installed!!")

        val versionName: String by lazy {
            runCatching { "4.2411.2" }.getOrDefault("undefined")
        }

        // Only replaces the installed config when none exists or the current one is a test config.
        fun install(configuration: PrismPlayerConfig) {
            // With no installed config, installedConfig?.isTest() is null and null != false is
            // true, so the first install always proceeds; once a non-test config is installed,
            // isTest() is false and every later call does nothing.
            if (installedConfig?.isTest() != false) {
                // An argument that is already a ResolvedPlayerConfig is stored as is; any other
                // config is wrapped.
                val resolved = configuration as? ResolvedPlayerConfig ?: ResolvedPlayerConfig(configuration)
                // Assigned before initialize() runs, so requireConfig already returns this config
                // while initialize() is executing.
                installedConfig = resolved
                resolved.initialize()
            }
        }
    }

    val properties: MutableMap<String, Any>

    /**
     * Every loading helper in this interface ends here; mediaLoader defaults to null.
     */
    fun loadSource(source: MediaSource, mediaLoader: MediaLoader2? = null)

    /**
     * Same as loadSource with no loader.
     */
    fun prepare(source: MediaSource) {
        loadSource(source, null)
    }

    /**
     * Adapts an observable loader to the MediaLoader2 form that loadSource accepts.
     */
    fun setMediaLoader(mediaLoader: MediaObservable) {
        // The source is MediaSource.EMPTY because the media comes from the loader, adapted to the
        // MediaLoader2 interface.
        loadSource(MediaSource.EMPTY, MediaLoaderAdapter(mediaLoader))
    }

    /**
     * The builder is bound to this player, the override lambda runs with the builder as receiver,
     * and load() runs only afterwards, so every override is applied before loading starts.
     */
    fun prepareWithOverride(source: MediaSource, override: PlayerBuilder.() -> Unit) {
        val builder = PlayerBuilder(source, this)
        builder.override()
        builder.load()
    }

    /**
     * Unlike prepareWithOverride, this never calls load(); the caller configures the builder and
     * loads it.
     */
    fun prepareBuilder(source: MediaSource): PlayerBuilder = PlayerBuilder(source, this)

    /**
     * Wraps the media in a MediaWrapperSource and goes through prepare, so it reaches loadSource
     * with a null loader.
     */
    fun setMedia(media: Media) {
        prepare(MediaWrapperSource(media))
    }

    fun reload(): Boolean
    fun stop()
    fun fail(cause: Throwable)

    var surface: Surface?

    var playbackOptions: PlaybackParams?

    var audioEffects: Set<AudioEffect>?

    var audioProcessors: Array<AudioProcessor2.AudioProcessorFactory>?

    var audioSink: AudioSink2?

    /**
     * add a data interceptor
     *
     * @param dataInterceptor
     */
    fun addDataInterceptor(dataInterceptor: DataInterceptor)

    fun removeDataInterceptor(dataInterceptor: DataInterceptor)

    var playerConfig: PlayerTransition?

    @Deprecated("use videoTrackGroup")
    val videoQualities: List<VideoQuality>

    @Deprecated("use videoTrack")
    var videoQuality: VideoQuality?

    var videoTrack: VideoTrack?
    val videoTrackGroups: List<TrackGroup<VideoTrack>>

    var audioTrack: AudioTrack?
    val audioTrackGroups: List<TrackGroup<AudioTrack>>

    /**
     * Restores the state saved by suspend() (or the given snapshot): plays if it was playing,
     * else pauses.
     */
    fun resume(snapshot: PlayerSnapshot?): Boolean
    /**
     * A null snapshot restores the one suspend() saved.
     */
    fun resume(): Boolean = resume(null)
    /**
     * Saves the state (state, playWhenReady) and pauses; resume() restores it.
     */
    fun suspend(): PlayerSnapshot?

    fun isTrackEnabled(trackType: Int): Boolean = false
    /**
     * By default isTrackEnabled reports false for every track type and setTrackEnabled ignores the
     * request; implementations override both to support toggling.
     */
    fun setTrackEnabled(trackType: Int, enabled: Boolean) {}

    /**
     * True only when the media is live and timeShift is exactly 0: a live media with timeShift
     * 5000 reports false, and a null media reports false.
     */
    val isLive: Boolean
        get() = media?.isLive == true && timeShift == 0L

    var liveProvider: LiveProvider?

    var liveLatencyMode: LiveLatencyMode

    fun seekToLive(defaultPosition: Long): Boolean
    /**
     * Passes NO_POSITION (-1) instead of a caller-chosen default position.
     */
    fun seekToLiveEdge() = seekToLive(NO_POSITION)

    val liveStatus: LiveStatus?
    val media: Media?
    fun getContext(): Context = requireConfig.application
    val source: MediaSource?

    fun isReady() = state.isReady
    fun isPrepared(): Boolean
    val state: State

    fun play(): Boolean
    fun pause()

    val playWhenReady: Boolean

    fun seekTo(position: Long): Boolean
    fun release()

    var repeatMode: Int

    var volume: Float

    /**
     * Playback speed (1.0 is normal); it stays 1.0 while an ad plays or when the media can't change speed.
     */
    var speed: Float

    val currentPosition: Long

    val bufferedPosition: Long

    fun getWindowStart(): Long

    val timeShift: Long

    val duration: Long

    val contentPosition: Long

    val contentDuration: Long

    var liveOffset: Long

    // AD
    var adController: AdCallback?

    var adPlayer: AdController?

    var adEventListener: AdEventListener?

    var adListener: AdRequest?

    var sessionListener: PlayerCapabilities?

    val adInfo: AdInfo?

    val castSession: Cast.CastDevice?

    fun addEventListener(eventListener: EventListener): Boolean
    fun removeEventListener(eventListener: EventListener): Boolean

    fun addPlaybackListener(listener: ErrorInterceptor)
    fun removePlaybackListener(listener: ErrorInterceptor)

    var errorResolver: ErrorInterceptor?

    var session: PrismPlayerListener?

    var subtitleRenderer: MultiTrack?
    val subtitleRenderers: List<MultiTrack>

    var timeline: MediaText?
    val timelines: List<MediaText>

    fun getSelectedAudioTrackIndex(): Int?
    fun getSelectedVideoTrackIndex(): Int?

    fun getAnalyticsLogger(): PlayerProperties

    fun addAnalyticsListener(analyticsLogger: AnalyticsListener): Boolean
    fun removeAnalyticsListener(analyticsLogger: AnalyticsListener): Boolean

    val metadata: List<MetadataEntry>

    var metadataSource: MetadataLoader?

    fun getError(): PrismPlayerException?

    fun sendPrivateEvent(event: String, data: Any? = null)

    /**
     * The default returns null for every key and does not read the properties map.
     */
    fun getProperty(key: String): Any? = null
    val features: Set<Feature>?

    /**
     * Content (not an ad) has started playing: set at its first PAUSED/PLAYING or first rendered
     * frame outside an ad, cleared when the player is reset for the next source.
     */
    val isPlayingContent: Boolean

    /**
     * release() has been called.
     */
    val isReleased: Boolean
        get() = false

    /**
     * Playback has reached the end.
     */
    val isEnded: Boolean
        get() = state == State.FINISHED

    fun isPlayingAd(): Boolean

    fun sendAction(name: String, payload: Any? = null, forceSendAction: Boolean = false)

    /**
     * Player lifecycle states; isReady and the default isEnded are derived from the current value.
     */
    enum class State {
        IDLE,
        LOADING,
        LOADED,
        INITIAL_BUFFERING,
        PAUSED,
        PLAYING,
        BUFFERING,
        STOPPED,
        FINISHED,
        ERROR;

        // Membership test against READY_STATES: for example, LOADED and INITIAL_BUFFERING are not
        // ready, while BUFFERING after playback has begun is.
        val isReady: Boolean
            get() = READY_STATES.contains(this)

        companion object {
            // EnumSet holding the three ready states, shared by every constant's isReady check.
            private val READY_STATES = EnumSet.of(PAUSED, PLAYING, BUFFERING)
        }
    }

    /**
     * The audio focus states AudioFocusManager reports (STATE_NONE, STATE_FOCUSED, STATE_PAUSED,
     * STATE_DUCKED, STATE_CAN_DUCK).
     */
    @Retention(AnnotationRetention.SOURCE)
    @androidx.annotation.IntDef(0, 1, 2, 3, 4)
    annotation class AudioFocusState
}
