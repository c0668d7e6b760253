/*
 * OxePlayer runs playback on a Media3 ExoPlayer behind the PlayablePlayer interface. prepare picks
 * a stream from a PlaybackSource, tears down the previous engine and builds a new ExoPlayer with
 * its own track selector, load control, renderers and live speed control. It then feeds that
 * player an HLS, DASH, progressive or concatenated media source and reapplies the saved volume,
 * speed, surface and pending seek. ExoPlayer and analytics callbacks become PlayerEvent values for
 * eventListener and PlayerEvent2 values for factoryListener. Track changes use one of three
 * strategies, chosen per stream and revised when tracks arrive: restart with another stream,
 * delegate to TrackChangeHelper, or steer the adaptive selection.
 */
package com.naver.prismplayer.player

import androidx.media3.common.Player.STATE_BUFFERING
import androidx.media3.common.Player.STATE_ENDED
import androidx.media3.common.Player.STATE_IDLE
import androidx.media3.common.Player.STATE_READY
import androidx.media3.common.C
import androidx.media3.common.Format
import androidx.media3.common.PlaybackParameters
import androidx.media3.common.Timeline
import androidx.media3.common.Tracks
import androidx.media3.common.VideoSize
import androidx.media3.common.text.CueGroup
import androidx.media3.exoplayer.DecoderReuseEvaluation
import androidx.media3.exoplayer.analytics.AnalyticsListener
import androidx.media3.exoplayer.source.LoadEventInfo
import androidx.media3.exoplayer.source.MediaLoadData
import com.naver.prismplayer.player.exocompat.toSeekParameters
import android.content.Context
import android.graphics.Point
import android.media.MediaCodec
import android.media.MediaDrm
import android.media.MediaFormat
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.Surface
import com.naver.exoplayer.cache.createCacheKeyFactory
import com.naver.prismplayer.CmcdLoggingConfiguration
import com.naver.prismplayer.ContentProtection
import com.naver.prismplayer.Feature
import com.naver.prismplayer.HdrType
import com.naver.prismplayer.HlsOption
import com.naver.prismplayer.MediaDimension
import com.naver.prismplayer.MediaStreamProtocol
import com.naver.prismplayer.MediaText
import com.naver.prismplayer.ProtectionSystem
import com.naver.prismplayer.MediaStream
import com.naver.prismplayer.containsFeature
import com.naver.prismplayer.isP2pStream
import com.naver.prismplayer.logger.Logger
import androidx.media3.common.Metadata
import androidx.media3.common.PlaybackException
import androidx.media3.datasource.HttpDataSource
import androidx.media3.exoplayer.ExoPlaybackException
import androidx.media3.exoplayer.dash.DashMediaSource
import androidx.media3.exoplayer.hls.HlsMediaSource
import com.naver.prismplayer.media3.exoplayer.hls.playlist.ExtendedHlsPlaylistTracker
import androidx.media3.exoplayer.hls.playlist.HlsPlaylistTracker
import com.naver.prismplayer.media3.exoplayer.metadata.NmssTrack
import androidx.media3.exoplayer.source.MediaSourceEventListener
import androidx.media3.exoplayer.source.MergingMediaSource
import androidx.media3.extractor.metadata.id3.Id3Frame
import androidx.media3.extractor.metadata.id3.PrivFrame
import androidx.media3.extractor.metadata.id3.TextInformationFrame
import com.naver.prismplayer.metadata.CommentMetadata
import com.naver.prismplayer.metadata.MetadataEntry
import com.naver.prismplayer.metadata.RawMetadata
import com.naver.prismplayer.metadata.parsePrivFrame
import com.naver.prismplayer.multiview.MultiViewFrameMetadataHandler
import com.naver.prismplayer.multiview.MultiViewFrameMetadataListener
import com.naver.prismplayer.player.audio.AudioEffect
import com.naver.prismplayer.player.audio.AudioProcessor2
import com.naver.prismplayer.player.audio.AudioProcessorChain
import com.naver.prismplayer.player.exocompat.AudioSinkSwitch
import com.naver.prismplayer.player.exocompat.CacheKeyTracker
import com.naver.prismplayer.player.exocompat.PlayableManifestFilter
import com.naver.prismplayer.player.exocompat.createMediaItem
import com.naver.prismplayer.player.exocompat.fromMediaCode
import com.naver.prismplayer.player.exocompat.qualityTrackOf
import com.naver.prismplayer.player.exocompat.stateName
import com.naver.prismplayer.player.exocompat.toMediaCode
import com.naver.prismplayer.player.exocompat.withColorInfo
import com.naver.prismplayer.player.exocompat.ExtendedLivePlaybackSpeedControl
import com.naver.prismplayer.player.exocompat.ExtendedRenderersFactory
import com.naver.prismplayer.player.exocompat.FeatureAwareMediaCodecSelector
import com.naver.prismplayer.player.exocompat.FilteredHlsPlaylistParserFactory
import com.naver.prismplayer.player.exocompat.TransformingDashManifestParser
import com.naver.prismplayer.player.exocompat.UndeadAudioSink
import com.naver.prismplayer.player.exocompat.getOrCreateBandwidthMeter
import com.naver.prismplayer.player.quality.AudioTrack
import com.naver.prismplayer.player.quality.LocalTrack
import com.naver.prismplayer.player.quality.VideoTrack
import com.naver.prismplayer.player.quality.toBuilder
import com.naver.prismplayer.player.trackselection.ThresholdLoadControl
import com.naver.prismplayer.player.trackselection.TrackChangeHelper
import com.naver.prismplayer.player.trackselection.AdaptiveTrackSelector
import com.naver.prismplayer.player.trackselection.createFactory
import com.naver.prismplayer.player.upstream.DataSourceFactories
import com.naver.prismplayer.player.upstream.assembleDataSourceFactory
import com.naver.prismplayer.player.upstream.createDataSourceFactory
import com.naver.prismplayer.player.upstream.factoryName
import com.naver.prismplayer.player.upstream.uriResolver
import com.naver.prismplayer.scheduler.Schedulers
import com.naver.prismplayer.utils.Footprint
import com.naver.prismplayer.utils.MediaUtils
import com.naver.prismplayer.utils.dimensionOf
import com.naver.prismplayer.utils.displaySizeOf
import com.naver.prismplayer.utils.createDrmSessionManagerProvider
import com.naver.prismplayer.utils.plusAssign
import com.naver.prismplayer.utils.selectSupportedItem
import androidx.core.net.toUri
import io.reactivex.disposables.CompositeDisposable
import java.io.IOException
import kotlin.math.min
import kotlin.properties.Delegates

/**
 * Constructor arguments live as long as the player: audioSink is wrapped anew for every ExoPlayer
 * that createPlayer builds, playerConfig shapes the audio focus rules, audioProcessorFactories
 * build a new processor chain on each prepare, dataInterceptors reach the main and sideloaded-text
 * data source factories, and looper is the thread the ExoPlayer is built on.
 */
class OxePlayer(
    private val context: Context,
    private val audioSink: AudioSink2? = null,
    val playerConfig: PlayerCapabilities? = null,
    private val audioProcessorFactories: Array<AudioProcessor2.AudioProcessorFactory>? = null,
    private val dataInterceptors: List<DataInterceptor>? = null,
    private val looper: Looper = Schedulers.getPlayerLooper(),
    private val playerId: String? = null
) : androidx.media3.common.Player.Listener,
    AnalyticsListener,
    androidx.media3.exoplayer.video.VideoFrameMetadataListener,
    androidx.media3.exoplayer.ExoPlayer.AudioOffloadListener,
    PlayablePlayer {

    override val engineVersion: String = "media3@1.4.0"

    val isRemote: Boolean = false

    /**
     * The interface's flag at the place of this engine's remote flag (a local engine: false).
     */
    override val isBuffering: Boolean
        get() = isRemote

    /**
     * The interface's setter of [isPrepared] (as the wrappers implement it).
     */
    override fun setMuted(muted: Boolean) {
        isPrepared = muted
    }

    /**
     * The interface's setter of [selectedTrack].
     */
    override fun selectTrack(track: MediaStream?) {
        selectedTrack = track
    }

    /**
     * StateEvent is sent only when the value really changes, so writing the same state twice
     * produces a single event.
     */
    override var state: Player.State by Delegates.observable(Player.State.IDLE) { _, oldValue, newValue ->
        if (oldValue != newValue) {
            dispatchEvent(PlayerEvent.StateEvent(newValue))
        }
    }

    override var surface: Surface? = null
        set(value) {
            field = value
            Logger.error(TAG, "surface: $value <- $field")
            // Without a surface the resolution limits drop to -1, so the adaptive selection stops
            // capping quality by view size while nothing is shown.
            updateResolutionLimits(value != null)
            // The surface reaches the engine only if one exists; otherwise configurePlayer applies
            // the stored surface when the next engine is built.
            exoPlayer?.let {
                it.setVideoSurface(value)
                if (workaroundEnabledF) {
                    updateRendererDisabled(0, value == null)
                }
            }
        }

    /**
     * Viewport size comes from the VIEWPORT_SIZE_CHANGED action; zero means not reported yet, and
     * updateResolutionLimits then falls back to deviceSize.
     */
    private var viewportWidth = 0
    private var viewportHeight = 0

    /**
     * Computed once, on first use; if the reported display width or height is not positive, a
     * 1920x1080 size is used instead so the resolution cap never becomes zero.
     */
    private val deviceSize: Point by lazy {
        val (width, height) = displaySizeOf(context)
        if (width <= 0 || height <= 0) {
            Point(1920, 1080)
        } else {
            Point(width, height)
        }
    }

    override var eventListener: ((PlayerEvent) -> Unit)? = null

    /**
     * Every PlayerEvent goes through here; with no eventListener set, events are dropped rather
     * than queued.
     */
    private fun dispatchEvent(event: PlayerEvent) {
        eventListener?.invoke(event)
    }
    /**
     * The value is also handed to the renderers factory and the debug clock when an engine is
     * built, so replacing the listener reaches those two only at the next prepare.
     */
    override var factoryListener: ((PlayerEvent2) -> Unit)? = null

    /**
     * The current source also acts as the store for track choices: selectedTrackGroups and
     * videoQualityIndex are written into it, and debugInfo reads them back.
     */
    override var mediaItem: PlaybackSource? = null
    override var selectedTrack: MediaStream? = null
    override var playbackParams: PlaybackParams = PlaybackParams()
    override var error: Throwable? = null

    /**
     * Becomes true on the first STATE_READY and false again in resetState; while false, the
     * position and duration getters return their cached values instead of asking the engine.
     */
    override var isPrepared: Boolean by Delegates.observable(false) { _, oldValue, newValue ->
        if (oldValue != newValue) {
            Logger.error(TAG, "isPrepared: $newValue")
        }
    }

    /**
     * Width is already scaled by the pixel aspect ratio in handleVideoSizeChanged; both values
     * return to null when the engine goes to STATE_IDLE.
     */
    var videoWidth: Int? = null
        private set
    var videoHeight: Int? = null
        private set

    // The interface's two session values carry the video size (as the wrappers pass them on).
    override val audioSessionId: Int?
        get() = videoWidth

    override val sessionId: Int?
        get() = videoHeight

    /**
     * The user flag is stored as given, but the engine only plays when the audio focus decision
     * also allows it; see updatePlayWhenReady, which ANDs the two.
     */
    override var playWhenReady: Boolean = false
        set(value) {
            field = value
            // While IDLE the focus manager is not asked; a fixed non-zero result is used, so
            // hasFocus is true and the engine follows the user flag.
            val focus = if (state != Player.State.IDLE) audioFocusManager.setProperties(value, volume, state) else 2
            val hasFocus = focus != 0
            val config = playerConfig
            // Example: with allowPlaybackWithoutFocus, isPrepared and value all true but focus 0,
            // true is passed and playback goes on. With a null playerConfig, false is passed, and
            // the engine gets false && true = false.
            updatePlayWhenReady(
                if (config == null || !config.allowPlaybackWithoutFocus || !isPrepared || !value || hasFocus) hasFocus else true,
                value,
                "playWhenReady(by user)"
            )
        }

    /**
     * The engine volume is the user volume times the focus multiplier. For example, 0.8 with a
     * multiplier of 0.5 gives 0.4 at the engine.
     */
    override var volume: Float = 1.0f
        set(value) {
            field = value
            exoPlayer?.setVolume(volumeMultiplier * value)
            if (state != Player.State.IDLE) {
                val config = playerConfig
                // With reactToVolumeChanges, a new volume asks the focus manager again. A result
                // of 0 pauses the engine without touching the user's playWhenReady.
                if (config != null && config.reactToVolumeChanges) {
                    updatePlayWhenReady(
                        audioFocusManager.setProperties(playWhenReady, value, state) != 0,
                        by = "volume"
                    )
                }
            }
        }

    /**
     * Applied at once if an engine exists; otherwise configurePlayer sets the stored speed on the
     * next engine.
     */
    override var playbackSpeed: Float = 1.0f
        set(value) {
            field = value
            exoPlayer?.setPlaybackParameters(PlaybackParameters(value))
        }

    /**
     * Forwarded to the current chain only; prepare builds a new chain from this value, and
     * resetState nulls the chain before clearing this field, so that clear reaches no chain.
     */
    override var audioOutputs: Set<AudioEffect>? = null
        set(value) {
            field = value
            audioProcessorChain?.setProcessors(value)
        }

    /**
     * Reuses the shared handlers when the looper is the player or main looper, and otherwise
     * creates one on the given looper; it is created on first use.
     */
    private val handler: Handler by lazy {
        when (looper) {
            Schedulers.getPlayerLooper() -> Schedulers.getPlayerHandler()
            Looper.getMainLooper() -> Schedulers.getMainHandler()
            else -> Handler(looper)
        }
    }

    /**
     * Makes the first-frame EmptyEvent fire once per fresh prepare; only prepare with reset=true
     * and release clear it, so restarts and stream switches do not send it again.
     */
    private var renderedFirstFrame = false
    private var dimension: MediaDimension? = null
    /**
     * resetState sets RESTART and selectStream raises it to HELPER for auto streams.
     * createMediaSource sets HELPER or DELEGATE for low latency streams, and onTracksChanged drops
     * it back to RESTART when the tracks are empty or not adaptive.
     */
    private var trackChangeStrategy = TrackChangeStrategy.RESTART
    /**
     * Set by the LIVE_EDGE action; null means unknown. switchStream keeps the position of a time
     * machine live source only when this is exactly false.
     */
    internal var liveEdge: Boolean? = null
    /**
     * Holds a seek asked for while no engine exists; configurePlayer applies it and clears it.
     * Zero means none, so a seek to 0 before prepare is not replayed.
     */
    private var pendingSeekPosition = 0L
    /**
     * These caches keep the last values seen while prepared, so the getters stay stable across
     * soft restarts; only prepare with reset=true sets them back to 0.
     */
    private var positionCache = 0L
    private var durationCache = 0L
    /**
     * Set by the audio focus manager through updateVolumeMultiplier and multiplied into every
     * volume sent to the engine.
     */
    private var volumeMultiplier = 1.0f

    /**
     * The focus manager reports through this object; each call is posted to handler so it runs on
     * the same thread as the rest of the player.
     */
    private val audioFocusOwner = object : PlayerControls {
        // The focus state arriving here is only logged.
        override fun setRepeatMode(focusState: Int) {
            Schedulers.runOnHandler(handler) {
                Logger.error(TAG, "audioFocus: state=$focusState")
            }
        }

        override fun setPlayWhenReady(playWhenReadyByAudioFocus: Boolean) {
            Schedulers.runOnHandler(handler) {
                updatePlayWhenReady(playWhenReadyByAudioFocus, by = "audioFocus")
            }
        }

        override fun setVolumeMultiplier(multiplier: Float) {
            Schedulers.runOnHandler(handler) {
                updateVolumeMultiplier(multiplier)
            }
        }
    }

    /**
     * A var because RELEASE_AUDIO_FOCUS resets it and replaces it with one built without
     * playerConfig.
     */
    private var audioFocusManager = AudioFocusManager(context, audioFocusOwner, playerConfig)

    private var trackChangeHelper: TrackChangeHelper? = null

    /**
     * A mode change restarts only ultra low latency sources, the only ones where isLowLatencyMode,
     * and so selectStream, depends on the mode. The REDUCED_LATENCY default keeps such a source on
     * its regular stream until LIVE_LATENCY_CHANGED requests LOW_LATENCY.
     */
    private var liveLatencyMode: LiveLatencyMode by Delegates.observable(LiveLatencyMode.REDUCED_LATENCY) { _, oldValue, newValue ->
        if (oldValue != newValue) {
            val source = mediaItem
            if (source != null && isUltraLowLatencySource(source)) {
                restart()
            }
        }
    }

    /**
     * Holds the delayed task from clearLoadControlOverrides. prepareInternal and resetState clear
     * it, so a timer from an earlier session never changes a new selection.
     */
    private val disposables = CompositeDisposable()

    /* Exo Components */

    private var loadControl: ThresholdLoadControl? = null
    private var audioSinkSwitch: AudioSinkSwitch? = null
    private var trackSelection: AdaptiveTrackSelector? = null
    /**
     * Null between releasePlayer and the next createPlayer; almost every use goes through a null
     * check or safe call for that reason.
     */
    private var exoPlayer: androidx.media3.exoplayer.ExoPlayer? = null
    private var trackSelector: androidx.media3.exoplayer.trackselection.DefaultTrackSelector? = null
    private var features: Set<Feature>? = null
    private var isLowLatencySource = false
    private var isDashLowLatency = false
    /**
     * Newest HLS media playlist that was not judged stuck. A soft reset keeps it, so
     * checkPlaylistStuck can compare a restarted session's playlist with the one before the
     * restart.
     */
    private var lastPlaylist: androidx.media3.exoplayer.hls.playlist.HlsMediaPlaylist? = null
    /**
     * One-shot flag armed by the ASSERT_PLAYLIST_STUCK restart extra; checkPlaylistStuck clears it
     * on its first comparison, and a hard reset also clears it.
     */
    private var assertPlaylistStuck = false
    private var audioProcessorChain: AudioProcessorChain? = null
    private var peerUriResolver: androidx.media3.datasource.ResolvingDataSource.Resolver? = null
    private var loadErrorPolicy: androidx.media3.exoplayer.upstream.LoadErrorHandlingPolicy? = null
    private var bandwidthMeter: androidx.media3.exoplayer.upstream.DefaultBandwidthMeter? = null
    private var cacheTracker: CacheKeyTracker? = null
    private var seeking = false
    /**
     * Keyed by media code, as setTrackEnabled receives it; isRendererDisabled reads it,
     * configurePlayer applies it to the engine, and resetState empties it.
     */
    private val rendererDisabled: MutableMap<Int, Boolean> = LinkedHashMap()
    /**
     * Checked once at construction and used both for preferring the HDR mime type and by
     * TrackChangeHelper.
     */
    private val isDolbyVisionSupported = HdrType.isSupportedOnCurrentDisplay(HdrType.DOLBY_VISION)
    private val subtitleParserFactory = androidx.media3.extractor.text.DefaultSubtitleParserFactory()
    private var renderersFactory: ExtendedRenderersFactory? = null
    private var livePlaybackSpeedControl: ExtendedLivePlaybackSpeedControl? = null
    private var contentProtection: ContentProtection? = null

    /**
     * Written by onTimelineChanged from the current manifest; the observer only logs real changes.
     */
    private var selectedContentProtection: ContentProtection? by Delegates.observable(null) { _, oldValue, newValue ->
        if (oldValue != newValue) {
            Logger.error(TAG, "selectedContentProtection: $newValue")
        }
    }

    private var multiViewFrameMetadataListener: MultiViewFrameMetadataListener? = null

    /**
     * Pairs NmssTrack entries from handleMetadata with frames reported by
     * onVideoFrameAboutToBeRendered and passes each match to the listener set through
     * MULTIVIEW_FRAME_METADATA; with no listener, matches are dropped.
     */
    private val multiViewFrameMetadataHandler = MultiViewFrameMetadataHandler { frameTime, id ->
        multiViewFrameMetadataListener?.onEvent(frameTime, id)
    }

    /**
     * Given to the live HLS playlist tracker; each manifest is posted to handler and kept as
     * lastPlaylist unless the stuck check rejects it.
     */
    private val hlsManifestListener = object : com.naver.prismplayer.media3.exoplayer.hls.playlist.HlsManifestListener {
        override fun onManifestChanged(uri: Uri, manifest: androidx.media3.exoplayer.hls.playlist.HlsPlaylist) {
            Schedulers.runOnHandler(handler) {
                Logger.verbose(TAG, "manifest changed: $uri")
                // Only media playlists count; a playlist judged stuck has already raised an error
                // and stopped the player, so it is not stored.
                if (manifest is androidx.media3.exoplayer.hls.playlist.HlsMediaPlaylist && !checkPlaylistStuck(manifest)) {
                    lastPlaylist = manifest
                }
            }
        }
    }

    /**
     * Same store-unless-stuck rule, fed by the HLS parser factory only when the source has
     * REPORT_HLS_MANIFEST_LOADED.
     */
    private val capturePlaylistSink: (androidx.media3.exoplayer.hls.playlist.HlsPlaylist) -> Unit = { hlsPlaylist ->
        Schedulers.runOnHandler(handler) {
            if (hlsPlaylist is androidx.media3.exoplayer.hls.playlist.HlsMediaPlaylist && !checkPlaylistStuck(hlsPlaylist)) {
                lastPlaylist = hlsPlaylist
            }
        }
    }

    /**
     * Passes each live speed adjustment on as BufferStatus. createPlayer registers it, and
     * releasePlayer unhooks it so a released controller cannot report into this player.
     */
    private val livePlaybackSpeedControlEvent: (Long, Long, Float, Boolean) -> Unit = { liveOffset, targetOffset, speed, adjusted ->
        Logger.info(TAG, "live speed: offset=$liveOffset, target=$targetOffset, speed=$speed, adjusted=$adjusted")
        factoryListener?.invoke(PlayerEvent2.BufferStatus(liveOffset, targetOffset, speed, adjusted))
    }

    /**
     * Read through a lambda by the data source factory, so a custom track picked after prepare
     * affects later requests without rebuilding the source.
     */
    private val selectedCustomTrackId: String?
        get() = debugInfo[3]

    /**
     * In low latency mode the low latency stream is chosen; otherwise the source's own
     * renderParams stream is used, and an auto track switches track changes to the helper
     * strategy. A null result makes prepare return early.
     */
    private fun selectStream(source: PlaybackSource): MediaStream? {
        val stream: MediaStream?
        if (isLowLatencyMode(source)) {
            stream = findLowLatencyStream(source)
        } else {
            stream = source.renderParams
            if (stream != null && stream.track.isAuto) {
                trackChangeStrategy = TrackChangeStrategy.HELPER
            }
        }
        return stream
    }

    /**
     * Reports decoder setup to factoryListener and, when the source traces start time, closes the
     * trace step.
     */
    private fun handleDecoderInitialized(
        trackType: Int,
        eventTime: AnalyticsListener.EventTime,
        decoderName: String,
        initializationDurationMs: Long
    ) {
        val sourceFeatures = mediaItem?.features
        if (sourceFeatures != null && sourceFeatures.contains(Feature.TRACE_PLAYBACK_START_TIME)) {
            if (Footprint.playbackStart.isActive) {
                // The mark is backdated by the setup time so the trace covers the whole setup; for
                // example, now 10000 and duration 150 put the mark at 9850.
                Footprint.playbackStart.mark("init decoder $decoderName", Footprint.now() - initializationDurationMs)
                Footprint.playbackStart.end("init decoder $decoderName")
            }
        }
        factoryListener?.invoke(
            PlayerEvent2.DecoderInitialized(trackType.toMediaCode(), decoderName, initializationDurationMs)
        )
    }

    /**
     * Reports the track now entering a decoder as TrackSelected; for video it also adds color info
     * and fills in a missing bitrate.
     */
    private fun handleInputFormatChanged(trackType: Int, format: Format) {
        val type = trackType.toMediaCode()
        var mediaTrack = qualityTrackOf(format, trackType)
        if (mediaTrack is VideoTrack) {
            val selectedId = debugInfo[0]
            // the decoder's format may lack the bitrate declared for the selected track
            val declaredBitrate = mediaItem?.streamSets
                ?.flatMap { set -> set.streams.mapNotNull { it.track as? VideoTrack } }
                ?.firstOrNull { it.id == selectedId }
                ?.bitrate ?: 0
            // Example: the decoder format reports no bitrate (0 or less) while the selected id's
            // declared track has 2500000, so the track is rebuilt with 2500000.
            var videoTrack: VideoTrack = mediaTrack
            if (videoTrack.bitrate <= 0 && declaredBitrate > 0) {
                videoTrack = videoTrack.toBuilder().bitrate(declaredBitrate).build() as VideoTrack
            }
            mediaTrack = videoTrack.withColorInfo(format.colorInfo)
        }
        factoryListener?.invoke(PlayerEvent2.TrackSelected(type, mediaTrack))
    }

    /**
     * Converts one Metadata batch into MetadataEntry items and sends them as a single
     * MetadataEvent; a batch with nothing usable sends no event.
     */
    private fun handleMetadata(metadata: Metadata) {
        val items = ArrayList<MetadataEntry>()
        for (i in 0 until metadata.length()) {
            val entry = metadata.get(i)
            // Order matters: PrivFrame and TextInformationFrame are Id3Frame subclasses, so they
            // must come before the general Id3Frame case. Anything that is neither ID3 nor
            // NmssTrack becomes raw metadata, and NmssTrack goes to the multiview handler instead
            // of the event.
            val item: MetadataEntry? = when (entry) {
                is PrivFrame -> {
                    val privateData = entry.privateData
                    if (privateData != null && privateData.isNotEmpty()) {
                        // PRIV frames with null or empty data are skipped rather than parsed.
                        parsePrivFrame(entry.owner, entry.privateData)
                    } else {
                        null
                    }
                }
                is TextInformationFrame -> CommentMetadata(entry.id, entry.description, entry.value)
                is Id3Frame -> RawMetadata(entry.id, entry, entry.toString().toByteArray(Charsets.UTF_8))
                // The raw entry is labelled with the wrapped format's sample mime type if it has
                // one, else with its class name, and carries its toString text as UTF-8 bytes.
                !is NmssTrack -> RawMetadata(
                    entry.wrappedMetadataFormat?.sampleMimeType ?: entry.javaClass.simpleName,
                    entry,
                    entry.toString().toByteArray(Charsets.UTF_8)
                )
                else -> {
                    // NmssTrack entries are kept for matching with rendered frames and are not
                    // part of the MetadataEvent.
                    multiViewFrameMetadataHandler.recordMetadata(entry as NmssTrack)
                    null
                }
            }
            if (item != null) {
                Logger.verbose(TAG, "metadata: $item")
                items.add(item)
            }
        }
        if (items.isNotEmpty()) {
            dispatchEvent(PlayerEvent.MetadataEvent(items))
        }
    }

    /**
     * Wraps an engine failure and stores it in error before dispatching, so listeners reading
     * error see the same object.
     */
    private fun handlePlayerError(e: PlaybackException) {
        var exception: Throwable = PrismPlayerException.createForPlayback(e)
        val protections = selectedTrack?.contentProtections
        // For secure VOD streams, the failure is remapped when containsMatch finds a crypto or DRM
        // state exception in it; any other failure becomes the unspecified secure code.
        if (protections != null && protections.any { it.protectionSystem == ProtectionSystem.SECURE_VOD }) {
            exception = when {
                e.containsMatch { it is MediaCodec.CryptoException } ->
                    PlayerErrorCode.Drm.Shls.INVALID_KEY.createPlayerException("Failed to decrypt stream. Invalid key provided", e)
                e.containsMatch { it is MediaDrm.MediaDrmStateException } ->
                    PlayerErrorCode.Drm.PROVISIONING_FAILED.createPlayerException()
                else ->
                    PlayerErrorCode.Drm.Shls.UNSPECIFIED.createPlayerException(cause = e)
            }
        }
        error = exception
        dispatchEvent(PlayerEvent.ThrowableEvent(exception))
    }

    /**
     * Maps engine states to Player.State, suppressing duplicates and keeping FINISHED until
     * something other than idle or buffering arrives.
     */
    private fun handlePlayerStateChanged(playbackState: Int, playWhenReady: Boolean) {
        Logger.error(
            TAG,
            "onPlayerStateChanged: playWhenReady = $playWhenReady, playbackState = ${stateName(playbackState)}"
        )
        val newState: Player.State? = when (playbackState) {
            STATE_IDLE -> {
                videoWidth = null
                videoHeight = null
                // Once FINISHED, an engine idle does not move the state back to IDLE; the video
                // size is cleared in both cases.
                if (state != Player.State.FINISHED) Player.State.IDLE else null
            }
            // Repeated buffering reports, and buffering after the end, do not produce new state
            // events.
            STATE_BUFFERING -> if (state == Player.State.BUFFERING || state == Player.State.FINISHED) null else Player.State.BUFFERING
            STATE_READY -> {
                isPrepared = true
                if (playWhenReady) Player.State.PLAYING else Player.State.PAUSED
            }
            // STATE_ENDED is reported as FINISHED only once.
            STATE_ENDED -> if (state == Player.State.FINISHED) null else Player.State.FINISHED
            else -> null
        }
        if (newState != null) {
            state = newState
        }
        // Refreshes the caches on every state report once prepared, so values stay available after
        // the engine is released.
        if (isPrepared) {
            positionCache = exoPlayer?.currentPosition ?: 0L
            durationCache = exoPlayer?.duration ?: 0L
        }
        // A seek finishes only when the player reports STATE_READY. That is the case that sets
        // `prepared` and PLAYING or PAUSED above.
        if (playbackState == STATE_READY && seeking) {
            Logger.error(TAG, "seekFinished: currentPosition = $currentPosition")
            seeking = false
            dispatchEvent(PlayerEvent.PositionEvent(currentPosition))
        }
    }

    /**
     * Handles the engine's rendered-first-frame callback.
     */
    private fun handleRenderedFirstFrame() {
        Logger.error(TAG, "handleRenderedFirstFrame: ")
        // Runs on every first-frame callback, and may schedule the switch from bitrate-driven to
        // adaptive selection each time.
        clearLoadControlOverrides()
        if (!renderedFirstFrame) {
            dispatchEvent(PlayerEvent.EmptyEvent())
            renderedFirstFrame = true
        }
    }

    /**
     * Joins all cue texts with newlines; an empty cue list sends an empty string, which lets
     * listeners clear the caption.
     */
    private fun handleTextOutput(cues: List<androidx.media3.common.text.Cue>) {
        val text = cues.joinToString("\n") { it.text ?: "" }
        dispatchEvent(PlayerEvent.TextEvent(text))
    }

    /**
     * Updates the stored video size and sends it in a VideoInfoEvent.
     */
    private fun handleVideoSizeChanged(width: Int, height: Int, unappliedRotationDegrees: Int, pixelWidthHeightRatio: Float) {
        Logger.error(
            TAG,
            "videoSizeChangedListener: width = $width, height=$height, unappliedRotationDegrees=$unappliedRotationDegrees, pixelWidthHeightRatio=$pixelWidthHeightRatio"
        )
        // Example: width 720 with ratio 1.3333 gives 959 after truncation; a NaN ratio counts as
        // 1.
        videoWidth = (width * (if (pixelWidthHeightRatio.isNaN()) 1.0f else pixelWidthHeightRatio)).toInt()
        videoHeight = height
        // The aspect ratio is sent as 1.0 because it is already folded into the width.
        dispatchEvent(PlayerEvent.VideoInfoEvent(videoWidth!!, videoHeight!!, unappliedRotationDegrees, 1.0f))
    }

    /**
     * Live HLS uses the extended tracker that reports each manifest to hlsManifestListener; VOD
     * tries the template tracker first and otherwise falls back to the library default.
     */
    private fun playlistTrackerFactoryOf(stream: MediaStream, source: PlaybackSource): HlsPlaylistTracker.Factory {
        return if (source.isLive) {
            ExtendedHlsPlaylistTracker.factory(3.0, hlsManifestListener)
        } else {
            hlsTemplatePlaylistTrackerOf(stream, source)
                ?: androidx.media3.exoplayer.hls.playlist.DefaultHlsPlaylistTracker.FACTORY
        }
    }

    /**
     * Returns the template tracker only when HLS_FAST_CONVERT is on, the source has HLS manifests,
     * playback is not offline, and the resolved stream URI matches a manifest or one of its
     * variants.
     */
    private fun hlsTemplatePlaylistTrackerOf(stream: MediaStream, source: PlaybackSource): HlsPlaylistTracker.Factory? {
        val hlsManifests = source.effect?.hlsManifests
        val features = features ?: return null
        if (features.contains(Feature.HLS_FAST_CONVERT) && hlsManifests != null) {
            val localTrack = stream.track as? LocalTrack
            // Offline means the track is a LocalTrack, or OFFLINE_PLAYBACK is enabled and the
            // source has a cache key; either case rules out the template tracker.
            val offline = !(localTrack == null && (!features.contains(Feature.OFFLINE_PLAYBACK) || source.cacheKey == null))
            val streamUri = uriResolver().resolve(stream.uri)
            // Matching uses the resolved URI, so a stream whose raw URI differs from the
            // manifest's can still match after resolution.
            val foundInHlsParams = hlsManifests.any { it.uri == streamUri } ||
                hlsManifests.asSequence().flatMap { it.variantUris }.any { it == streamUri }
            return if (!offline && foundInHlsParams) {
                com.naver.prismplayer.media3.exoplayer.hls.playlist.TemplateHlsPlaylistTracker.factory(hlsManifests)
            } else {
                null
            }
        }
        return null
    }

    /**
     * Registers this object for player, analytics and offload callbacks; frame metadata is
     * requested only for multiview sources, since only they use it.
     */
    private fun attachListeners(exoPlayer: androidx.media3.exoplayer.ExoPlayer) {
        exoPlayer.addListener(this)
        exoPlayer.addAnalyticsListener(this)
        exoPlayer.addAudioOffloadListener(this)
        val multiViewId = mediaItem?.multiViewId
        // A null or empty multiview id skips the per-frame callback entirely.
        if (multiViewId != null && multiViewId.length > 0) {
            exoPlayer.setVideoFrameMetadataListener(this)
        }
    }

    /**
     * Records the selected track id of a track type on the source (null clears it).
     */
    private fun putSelectedTrackId(type: Int, id: String?) {
        val source = mediaItem ?: return
        // Copies the map and assigns the copy back, so the source gets a new map instead of having
        // its current one changed.
        source.selectedTrackGroups = source.selectedTrackGroups.toMutableMap().apply {
            if (id != null) put(type, id) else remove(type)
        }
    }

    /**
     * Records the index of the source's selected track set.
     */
    private fun putSelectedTrackSetIndex(index: Int) {
        // Records which stream set the last selection came from; selectAudioTrack and
        // selectVideoTrack compare against it to choose between an in-place change and a set
        // switch.
        mediaItem?.videoQualityIndex = index
    }

    /**
     * Applies the recorded renderer-disabled flags (by media code) to the new player.
     */
    private fun notifyRendererDisabledStates(states: Map<Int, Boolean>) {
        // Keys are media codes, so each is converted to an engine track type before the matching
        // renderers are switched.
        states.forEach { (type, disabled) -> updateRendererDisabled(type.fromMediaCode(), disabled) }
    }

    /**
     * Reports a completed selection as an ErrorEvent carrying the track type and id.
     */
    private fun notifyTrackChanged(type: Int, id: String?) {
        dispatchEvent(PlayerEvent.ErrorEvent(type, id))
    }

    /**
     * True only for an ultra low latency source while the user has LOW_LATENCY chosen.
     */
    private fun isLowLatencyMode(source: PlaybackSource): Boolean {
        return isUltraLowLatencySource(source) && liveLatencyMode == LiveLatencyMode.LOW_LATENCY
    }

    /**
     * Requires a live source, the ULTRA_LOW_LATENCY feature and at least one low latency stream
     * that findLowLatencyStream can find.
     */
    private fun isUltraLowLatencySource(source: PlaybackSource): Boolean {
        return source.isLive && Feature.ULTRA_LOW_LATENCY.containsFeature(source.features) && findLowLatencyStream(source) != null
    }

    /**
     * Builds the engine source for the chosen stream; a concatenated source with parts becomes a
     * playlist of one playable source per part, all sharing the cache key and peer resolvers.
     */
    private fun mediaSourceOf(
        source: PlaybackSource,
        stream: MediaStream,
        httpDataSourceFactory: HttpDataSource.Factory,
        cacheKey: String?,
        peerUriResolvers: List<androidx.media3.datasource.ResolvingDataSource.Resolver>? = null
    ): androidx.media3.exoplayer.source.MediaSource {
        if (source is ConcatenatedSource && source.concatenatedSources.isNotEmpty()) {
            val builder = androidx.media3.exoplayer.source.ConcatenatingMediaSource2.Builder()
            // The first part uses the stream already chosen; each later part uses its
            // renderParams, then its first auto stream, then its first stream at all.
            source.concatenatedSources.forEachIndexed { index, subSource ->
                val subStream = if (index == 0) stream else subSource.renderParams
                    ?: MediaUtils.findMediaStream(subSource.streamSets) { it.track.isAuto }
                    ?: subSource.streamSets.firstOrNull()?.streams?.firstOrNull()
                // A part with no stream at all is left out of the playlist instead of failing the
                // prepare.
                if (subStream != null) {
                    builder.add(playableMediaSourceOf(subStream, subSource, cacheKey, httpDataSourceFactory, peerUriResolvers))
                }
            }
            return builder.build()
        }
        return playableMediaSourceOf(stream, source, cacheKey, httpDataSourceFactory, peerUriResolvers)
    }

    /**
     * Turns one stream into a playable source: a media item, a data source factory and a
     * protocol-specific source, with sideloaded subtitles merged on top.
     */
    private fun playableMediaSourceOf(
        stream: MediaStream,
        source: PlaybackSource,
        cacheKey: String?,
        httpDataSourceFactory: HttpDataSource.Factory,
        peerUriResolvers: List<androidx.media3.datasource.ResolvingDataSource.Resolver>? = null
    ): androidx.media3.exoplayer.source.MediaSource {
        val sourceFeatures = source.features
        val mediaItem = createMediaItem(source.cacheKey, stream, sourceFeatures, source.isLive, playbackParams.lowLatencyLiveConfiguration)
        // The factory receives the playback cache key, which may differ from the source's own key
        // used in the media item, plus the peer resolvers tried before the normal request path.
        val dataSourceFactory = createDataSourceFactory(
            context,
            source,
            playbackParams,
            null,
            stream,
            cacheKey,
            { selectedCustomTrackId.orEmpty() },
            dataInterceptors,
            requestResolver = httpDataSourceFactory,
            initialRequestResolvers = peerUriResolvers
        )
        // Subtitles are loaded progressively only when the source has PROGRESSIVE_SUBTITLE;
        // otherwise each is a single-sample source.
        return withSideloadedTexts(
            createMediaSource(context, source, stream, dataSourceFactory, mediaItem, sourceFeatures),
            sourceFeatures,
            source.subtitleTracks,
            httpDataSourceFactory,
            sourceFeatures.contains(Feature.PROGRESSIVE_SUBTITLE)
        )
    }

    /**
     * Configures the adaptive selection from the params, installs the engine, and only then sets
     * the media source and calls prepare, so the selection limits are in place before the first
     * tracks are picked.
     */
    private fun prepareInternal(
        mediaSource: androidx.media3.exoplayer.source.MediaSource,
        exoPlayer: androidx.media3.exoplayer.ExoPlayer,
        params: PlaybackParams,
        audioOutputs: Set<AudioEffect>?,
        features: Set<Feature>
    ) {
        Logger.verbose(TAG, "prepareInternal: source=$mediaSource player=$exoPlayer, features=$features")
        // Drops any pending switch to adaptive from a previous session before bitrateDriven is set
        // again below.
        disposables.clear()
        trackSelection?.let { selection ->
            // software decoders get a lower resolution ceiling
            val ratio = if (features.contains(Feature.VIDEO_HW_DECODER)) 1.0f else 0.7f
            selection.targetBitrate = params.initialResolution
            selection.minResolution = params.minResolution
            selection.maxResolution = (params.maxResolution * ratio).toInt()
            selection.maxBitrate = params.maxBitrate
            // Example: an initialResolution of 720 with startAdaptiveStream false starts
            // bitrate-driven; clearLoadControlOverrides turns it adaptive after the first frame.
            selection.bitrateDriven = params.initialResolution > 0 && !params.startAdaptiveStream
            // The bandwidth fraction and the quality switch durations reach the selection through
            // its factory (createLoadControl), which reads them from the same params.
            selection.audioOnlyFallback = features.contains(Feature.TRICK_AUDIO_INTO_VIDEO)
            // Under DELEGATE the maximum is capped to the selected video track's resolution, so a
            // restart keeps the user's chosen quality.
            if (trackChangeStrategy == TrackChangeStrategy.DELEGATE) {
                val resolution = currentVideoTrackResolutionOf(debugInfo[0])
                if (resolution != null) {
                    selection.maxResolution = resolution
                }
            }
            updateResolutionLimits()
            // When starting adaptive at once, the load control thresholds are reset now instead of
            // after the first frame.
            if (!selection.bitrateDriven) {
                loadControl?.resetThresholds()
            }
        }
        this.exoPlayer = exoPlayer
        // A copy is kept, so later changes through updatePlaybackParams do not modify the caller's
        // object.
        playbackParams = params.copy()
        this.audioOutputs = audioOutputs
        // Default seek params are left to the engine; anything else is converted and applied
        // before preparing.
        if (params.seekParams != SeekParams.DEFAULT) {
            exoPlayer.setSeekParameters(toSeekParameters(params.seekParams))
        }
        exoPlayer.setMediaSource(mediaSource)
        // Loading starts here; configurePlayer must run afterwards to apply volume, surface, play
        // state and seeks.
        exoPlayer.prepare()
    }

    /**
     * Copies the saved user settings onto a newly prepared engine; prepare calls it right after
     * prepareInternal.
     */
    private fun configurePlayer(exoPlayer: androidx.media3.exoplayer.ExoPlayer, startPosition: Long) {
        exoPlayer.setVolume(volumeMultiplier * volume)
        exoPlayer.setPlaybackParameters(PlaybackParameters(playbackSpeed))
        surface?.let { exoPlayer.setVideoSurface(it) }
        // Focus is asked for with the current state, which prepare has already set to PREPARING,
        // so the manager is consulted even before the first frame.
        val focus = audioFocusManager.setProperties(playWhenReady, volume, state)
        // Reapplies the recorded renderer flags by media code.
        notifyRendererDisabledStates(rendererDisabled)
        if (workaroundEnabledG) {
            val videoTrackId = mediaItem?.selectedTrackGroups?.get(0)
            if (videoTrackId == null) {
                val stream = selectedTrack
                if (stream == null || !stream.isAudioOnly) {
                    val audioOnlyStream = mediaItem?.streamSets
                        ?.firstOrNull { set -> set.streams.all { it.isAudioOnly } }
                        ?.streams?.firstOrNull()
                    if (audioOnlyStream != selectedTrack) {
                        selectVideoTrack(null)
                    }
                }
            }
        }
        // The engine plays only if the user wants it and focus was not refused.
        exoPlayer.setPlayWhenReady(playWhenReady && focus != 0)
        // The source's start position is applied first and a seek queued before prepare second, so
        // the queued seek wins when both are set.
        if (startPosition > 0L) {
            exoPlayer.seekTo(startPosition)
        }
        // Cleared after use so a later prepare does not repeat the same seek.
        val pendingPosition = pendingSeekPosition
        if (pendingPosition > 0L) {
            exoPlayer.seekTo(pendingPosition)
            pendingSeekPosition = 0L
        }
    }

    /**
     * Detaches and releases the engine and drops every per-engine object, leaving state such as
     * mediaItem and the caches to resetState and release.
     */
    private fun releasePlayer() {
        fun detachListeners(player: OxePlayer) {
            player.exoPlayer?.let {
                it.removeListener(player)
                it.removeAnalyticsListener(player)
                it.removeAudioOffloadListener(player)
                it.clearVideoFrameMetadataListener(player)
            }
        }

        // Listeners are removed before release, so a released engine cannot call back into this
        // player.
        detachListeners(this)
        audioSinkSwitch?.reset()
        exoPlayer?.let {
            // Release runs once per engine; an already released engine is left alone.
            if (!it.isReleased) {
                it.release()
            }
        }
        loadControl = null
        audioSinkSwitch = null
        trackSelection = null
        audioProcessorChain = null
        trackSelector = null
        exoPlayer = null
        features = null
        renderersFactory = null
        // The speed controller's listener is cleared before the reference is dropped so it cannot
        // report into this player.
        livePlaybackSpeedControl?.listener = null
        livePlaybackSpeedControl = null
    }

    /**
     * Clears per-session state. A soft reset (hardReset=false) keeps the dimension, playlist stuck
     * data, multiview listener, cache tracker and bandwidth meter, which restarts and stream
     * switches reuse.
     */
    private fun resetState(hardReset: Boolean = true) {
        isPrepared = false
        audioFocusManager.reset()
        trackChangeHelper?.release()
        trackChangeHelper = null
        trackChangeStrategy = TrackChangeStrategy.RESTART
        audioProcessorChain = null
        disposables.clear()
        isLowLatencySource = false
        isDashLowLatency = false
        seeking = false
        audioOutputs = null
        rendererDisabled.clear()
        liveEdge = null
        contentProtection = null
        selectedContentProtection = null
        // Only a hard reset clears these, so a restart can still compare playlists and reuse the
        // bandwidth estimate.
        if (hardReset) {
            updateDimension(null)
            assertPlaylistStuck = false
            lastPlaylist = null
            multiViewFrameMetadataListener = null
            multiViewFrameMetadataHandler.clear()
            cacheTracker?.close()
            cacheTracker = null
            bandwidthMeter = null
        }
    }

    /**
     * Handles SOURCE_RESTART: applies the restart params to the source and playback params,
     * restarts, then seeks to the requested position; a null param restarts from the start with
     * the stuck check off.
     */
    private fun handleSourceRestart(sourceRestart: RestartParams?) {
        val startPosition: Long
        if (sourceRestart != null) {
            if (sourceRestart.deniedFeatures.isNotEmpty()) {
                mediaItem = mediaItem?.withoutFeatures(sourceRestart.deniedFeatures)
            }
            startPosition = sourceRestart.positionMs
            // Arms the one-shot stuck check that the soft restart keeps, so the first playlist
            // after restart is compared with lastPlaylist.
            assertPlaylistStuck = sourceRestart.extras["ASSERT_PLAYLIST_STUCK"] == true
            val maxResolution = sourceRestart.extras["DOWNGRADE_MAX_RESOLUTION"] as? Int
            if (maxResolution != null) {
                playbackParams = playbackParams.copy(maxResolution = maxResolution)
            }
            // A missing or non-Boolean AUDIO_OFFLOAD extra counts as false; only a real change
            // updates the params and reports TYPE_ENABLED.
            val audioOffload = (sourceRestart.extras["AUDIO_OFFLOAD"] as? Boolean) == true
            if (audioOffload != playbackParams.audioOffload) {
                playbackParams = playbackParams.copy(audioOffload = audioOffload)
                factoryListener?.invoke(PlayerEvent2.DeviceState("TYPE_ENABLED", audioOffload))
            }
        } else {
            assertPlaylistStuck = false
            startPosition = 0L
        }
        // The seek comes after restart because prepare clears the engine; with positionMs 0 or
        // less no seek is made.
        restart()
        if (startPosition > 0L) {
            seekTo(startPosition)
        }
    }

    /**
     * Soft restart with the current source and params; returns false when there is no source.
     */
    private fun restart(): Boolean {
        // A soft stop keeps lastPlaylist, assertPlaylistStuck and the bandwidth meter for the new
        // session.
        stop(false)
        val source = mediaItem
        if (source == null) {
            Logger.error(TAG, "restart: mediaStreamSource is null")
            return false
        }
        prepare(source, playbackParams, false)
        return true
    }

    /**
     * Applies only the params that can change while playing: max bitrate, seek params and the P2P
     * configuration.
     */
    private fun updatePlaybackParams(params: PlaybackParams) {
        val selection = trackSelection
        if (selection != null && selection.maxBitrate != params.maxBitrate) {
            // A non-positive max bitrate becomes 0 in the selection.
            selection.maxBitrate = if (params.maxBitrate > 0L) params.maxBitrate else 0L
        }
        // playbackParams is the copy made in prepareInternal, so changing its fields here does not
        // affect the caller's object.
        playbackParams.maxBitrate = params.maxBitrate
        if (params.seekParams != playbackParams.seekParams) {
            exoPlayer?.setSeekParameters(toSeekParameters(params.seekParams))
            playbackParams.seekParams = params.seekParams
        }
        if (params.p2pConfiguration != playbackParams.p2pConfiguration) {
            playbackParams.p2pConfiguration = params.p2pConfiguration
        }
    }

    /**
     * Ignores a null id; the id is recorded under track type 1 even when no stream matches, and
     * then nothing else happens.
     */
    private fun selectAudioTrack(id: String?) {
        val source = mediaItem ?: return
        if (id == null) return
        Logger.error(TAG, "selectAudioTrack : id=$id")
        // Recorded first so that debugInfo already shows the new id while the change runs.
        putSelectedTrackId(1, id)
        val (stream, index) = MediaUtils.findMediaStreamWithIndex(source.streamSets, id) ?: return
        val selectedIndex = source.videoQualityIndex
        when (trackChangeStrategy) {
            TrackChangeStrategy.DELEGATE, TrackChangeStrategy.HELPER -> {
                // Within the current set the helper changes the audio track in place; a helper
                // refusal is only logged, and the new set index and track change are still
                // reported.
                if (index == selectedIndex) {
                    val helper = checkNotNull(trackChangeHelper)
                    if (!helper.changeAudioTrack(stream.track as AudioTrack)) {
                        Logger.error(TAG, "selectAudioTrack : ChangeAudioTrack failed")
                    }
                } else {
                    // switching between track sets is only done when both sets are audio only
                    val currentTracks = source.streamSets[selectedIndex].streams.takeIf { it.isNotEmpty() } ?: return
                    if (!currentTracks.all { it.isAudioOnly }) return
                    val targetTracks = source.streamSets[index].streams.takeIf { it.isNotEmpty() } ?: return
                    if (!targetTracks.all { it.isAudioOnly }) return
                    // Switching sets is allowed here only when both the current and target sets
                    // are non-empty and audio only; otherwise the method returns without reporting
                    // a change.
                    switchTrackSet(stream, index)
                }
            }
            else -> switchTrackSet(stream, index)
        }
        // Reached after an in-place change or a switch; the set index is updated even when the
        // helper refused the change.
        putSelectedTrackSetIndex(index)
        notifyTrackChanged(1, id)
    }

    /**
     * Sets the size the adaptive selection may aim for: the viewport if known, else a square of
     * the display's shorter side, and -1 by -1 without a surface.
     */
    private fun updateResolutionLimits(useViewport: Boolean = surface != null) {
        val selection = trackSelection ?: return
        if (useViewport) {
            val width = viewportWidth
            if (width > 0 && viewportHeight > 0) {
                selection.currentWidth = width
                selection.currentHeight = viewportHeight
            } else {
                // Example: a 1080x2340 display gives 1080x1080, so the selection cannot exceed the
                // shorter side in either direction.
                val size = deviceSize
                val length = min(size.x, size.y)
                selection.currentWidth = length
                selection.currentHeight = length
            }
        } else {
            // -1 tells the selection there is no view size limit.
            selection.currentWidth = -1
            selection.currentHeight = -1
        }
    }

    /**
     * Custom tracks only change the recorded id, which data requests read through
     * selectedCustomTrackId; the engine is not touched.
     */
    private fun selectCustomTrack(id: String?) {
        putSelectedTrackId(3, id)
        notifyTrackChanged(3, id)
    }

    /**
     * A null id clears the record but neither changes the engine nor reports a change.
     */
    private fun selectTextTrack(id: String?) {
        putSelectedTrackId(2, id)
        if (id == null) return
        val source = mediaItem ?: return
        val text = source.subtitleTracks?.firstOrNull { it.id == id }
        // A subtitle listed on the source and not embedded counts as sideloaded; an id not listed
        // is treated as embedded.
        val sideloaded = text != null && !text.embedded
        trackChangeHelper?.changeTextTrack(id, sideloaded)
        notifyTrackChanged(2, id)
    }

    /**
     * Returns true when the playlist is judged stuck, after sending the error and stopping the
     * player; callers then skip storing it.
     */
    private fun checkPlaylistStuck(playlist: androidx.media3.exoplayer.hls.playlist.HlsMediaPlaylist): Boolean {
        fun describe(hlsPlaylist: androidx.media3.exoplayer.hls.playlist.HlsMediaPlaylist): String {
            return StringBuilder().append('#').append(hlsPlaylist.mediaSequence).append(if (hlsPlaylist.hasEndTag) " ENDED" else "").toString()
        }

        // With no earlier playlist, or the check not armed, nothing is compared.
        val last = lastPlaylist ?: return false
        // Disarming before comparing makes this a one-shot check per restart.
        if (!assertPlaylistStuck) return false
        assertPlaylistStuck = false
        val diff = playlist.mediaSequence - last.mediaSequence
        // Stuck if the media sequence went back, or stayed equal without the playlist newly
        // gaining an end tag. Example: last #100 and new #100 without ENDED is stuck; new #100
        // ENDED after an open #100, or new #101, counts as restored.
        if (diff <= 0L && (diff != 0L || last.hasEndTag || !playlist.hasEndTag)) {
            Logger.error(TAG, "Playlist still stuck! curr= ${describe(playlist)}, last${describe(last)}")
            // The stuck case is reported as a source error built from a playlist refresh exception
            // for this playlist's URI.
            val error = ExoPlaybackException.createForSource(
                ExtendedHlsPlaylistTracker.PlaylistRefreshException(playlist.baseUri.toUri(), true),
                2000
            )
            handlePlayerError(error)
            stop()
            // stop() is a hard reset, so lastPlaylist and the stuck flag are cleared too.
            return true
        }
        Logger.error(TAG, "Playlist restored! (from stuck)")
        return false
    }

    /**
     * Changes the video track by the current strategy; a null id means automatic and may move to
     * an audio-only set.
     */
    private fun selectVideoTrack(id: String?) {
        Logger.error(TAG, "selectVideoTrack: id=$id")
        val source = mediaItem ?: return
        // Recorded before the lookup, so an unknown id is still recorded even though no change
        // follows.
        putSelectedTrackId(0, id)
        if (id != null) {
            val found = MediaUtils.findMediaStreamWithIndex(source.streamSets, id)
            if (found == null) {
                Logger.error(TAG, "selectVideoTrack: no id matched")
                return
            }
            val (stream, index) = found
            val selectedIndex = source.videoQualityIndex
            when (trackChangeStrategy) {
                // DELEGATE switches sets by restarting, but within the set it prefers the track's
                // mime type and fixes the adaptive selection to its resolution; a resolution of 0
                // or less clears the fixed value.
                TrackChangeStrategy.DELEGATE -> {
                    if (index != selectedIndex) {
                        Logger.error(TAG, "selectVideoTrack: change different group")
                        switchTrackSet(stream, index)
                    } else {
                        val resolution: Int? = (stream.track as? VideoTrack)?.resolution
                        val videoTrack = stream.track as? VideoTrack ?: return
                        Logger.error(TAG, "selectVideoTrack: Delegate videoTrack=$videoTrack")
                        trackChangeHelper?.preferVideoMimeType(videoTrack, true)
                        if (resolution != null && resolution > 0) {
                            trackSelection?.fixedResolution = resolution
                        } else {
                            trackSelection?.fixedResolution = 0
                        }
                    }
                }
                // HELPER without a helper, or across sets, restarts with another stream; within
                // the set it asks the helper and restarts with that exact stream if the helper
                // refuses.
                TrackChangeStrategy.HELPER -> {
                    if (trackChangeHelper == null) {
                        switchTrackSet(stream, index)
                    } else if (index != selectedIndex) {
                        Logger.error(TAG, "selectVideoTrack: trackChangeHelper change different group [$index, $selectedIndex] ")
                        switchTrackSet(stream, index)
                    } else {
                        val videoTrack = stream.track as? VideoTrack ?: return
                        val helper = checkNotNull(trackChangeHelper)
                        // Falls back to restarting with the exact stream.
                        if (!helper.changeVideoTrack(videoTrack)) {
                            switchStream(stream)
                        }
                    }
                }
                else -> switchTrackSet(stream, index)
            }
            putSelectedTrackSetIndex(index)
        } else {
            trackSelection?.fixedResolution = 0
            // When the workaround applies, automatic video moves playback to the first stream of
            // the first set made only of audio streams, and records that set's index.
            if (workaroundEnabledG) {
                val stream = source.streamSets
                    .firstOrNull { set -> set.streams.all { it.isAudioOnly } }
                    ?.streams?.firstOrNull()
                if (stream != null) {
                    switchStream(stream)
                    val found = MediaUtils.findMediaStreamWithIndex(source.streamSets, stream.trackId)
                    if (found != null) {
                        putSelectedTrackSetIndex(found.second)
                    }
                }
            }
        }
        notifyTrackChanged(0, id)
    }

    /**
     * Priority: an explicitly given protection, then a supported one from the list, then the first
     * secure live protection; otherwise null.
     */
    private fun selectContentProtectionOf(protection: ContentProtection?, protections: List<ContentProtection>?): ContentProtection? {
        if (protection != null) return protection
        val preferred = selectSupportedItem(protections)
        if (preferred != null) return preferred
        return protections?.firstOrNull {
            it.protectionSystem == ProtectionSystem.SECURE_LIVE_GDA || it.protectionSystem == ProtectionSystem.SECURE_LIVE_SMP
        }
    }

    /**
     * Resolves the stream's dimension against the source's dimension.
     */
    private fun dimensionOf(stream: MediaStream, dimension: MediaDimension?): MediaDimension? {
        return MediaUtils.dimensionOf(stream, dimension)
    }

    /**
     * Equal values are ignored, and a null value is stored without sending an event.
     */
    private fun updateDimension(dimension: MediaDimension?) {
        if (this.dimension == dimension) return
        this.dimension = dimension
        if (dimension != null) {
            dispatchEvent(PlayerEvent.MediaDimensionEvent(dimension))
        }
    }

    /**
     * Builds the engine source for one stream by protocol, all with the source's DRM session
     * manager and CMCD logging when enabled; it also picks the track change strategy for low
     * latency streams.
     */
    private fun createMediaSource(
        context: Context,
        source: PlaybackSource,
        stream: MediaStream,
        dataSourceFactory: androidx.media3.datasource.DataSource.Factory,
        mediaItem: androidx.media3.common.MediaItem,
        features: Set<Feature>
    ): androidx.media3.exoplayer.source.MediaSource {
        val drmSessionManager = createDrmSessionManagerProvider(context, source.features)
        // Low latency DASH uses DELEGATE and marks a pending reselection for onTracksChanged;
        // other low latency streams use HELPER.
        if (stream.isLowLatency) {
            Logger.error(TAG, "createMediaSource : LowLatency Stream")
            trackChangeStrategy = if (stream.isLowLatency && stream.protocol == MediaStreamProtocol.DASH) {
                isDashLowLatency = true
                TrackChangeStrategy.DELEGATE
            } else {
                TrackChangeStrategy.HELPER
            }
            isLowLatencySource = true
        }
        // Null when CMCD is off, and then no CMCD factory is set on any protocol.
        val cmcdFactory = cmcdConfigurationFactoryOf(source)
        val mediaSource: androidx.media3.exoplayer.source.BaseMediaSource = when (stream.protocol) {
            MediaStreamProtocol.HLS -> {
                val playlistTrackerFactory = playlistTrackerFactoryOf(stream, source)
                val minDelayMs: Long
                val maxDelayMs: Long
                val meta = source.drmInfo
                // Live time machine HLS passes 5000 and 10000 ms as the parser factory's minimum
                // and maximum delay; all other HLS passes 0 for both.
                if (source.isLive && meta != null && meta.isTimeMachine) {
                    minDelayMs = 5000L
                    maxDelayMs = 10000L
                } else {
                    minDelayMs = 0L
                    maxDelayMs = 0L
                }
                // The first HLS option among the source descriptors decides the flag; none means
                // disabled.
                val hlsOption = source.descriptors.filterIsInstance<HlsOption>().firstOrNull()
                val hlsOptionEnabled = hlsOption?.isEnabled ?: false
                val reportManifestLoaded = features.contains(Feature.REPORT_HLS_MANIFEST_LOADED)
                val factory = HlsMediaSource.Factory(dataSourceFactory)
                    .setAllowChunklessPreparation(source.features.contains(Feature.CHUNKLESS_PREPARATION))
                    .setPlaylistTrackerFactory(playlistTrackerFactory)
                    .setDrmSessionManagerProvider(drmSessionManager)
                // A resolution range is passed only with useResolutionRange and a positive
                // minimum, for example 360 to 1080; otherwise no range.
                val parserFactory = FilteredHlsPlaylistParserFactory(
                    source.features,
                    if (playbackParams.useResolutionRange && playbackParams.minResolution > 0) {
                        IntRange(playbackParams.minResolution, playbackParams.maxResolution)
                    } else {
                        null
                    },
                    playbackParams.initialResolution,
                    minDelayMs,
                    maxDelayMs,
                    playbackParams.lowLatencyLiveConfiguration.hlsPartEnabled,
                    hlsOptionEnabled,
                    if (reportManifestLoaded) capturePlaylistSink else null
                )
                val parsingFactory = factory.setPlaylistParserFactory(parserFactory)
                if (cmcdFactory != null) {
                    parsingFactory.setCmcdConfigurationFactory(cmcdFactory)
                }
                // A peer load error policy from PEER_NETWORK_LOAD_ERROR_HANDLING_POLICY is applied
                // only to HLS.
                loadErrorPolicy?.let { parsingFactory.setLoadErrorHandlingPolicy(it) }
                parsingFactory.createMediaSource(mediaItem)
            }
            MediaStreamProtocol.DASH -> {
                val factory = DashMediaSource.Factory(dataSourceFactory).setDrmSessionManagerProvider(drmSessionManager)
                if (cmcdFactory != null) {
                    factory.setCmcdConfigurationFactory(cmcdFactory)
                }
                // A manifest stream already fetched for this URI lets VOD DASH skip the manifest
                // download; playable-manifest filtering is applied while parsing it.
                val manifestStream = source.effect?.streams?.get(stream.uri.toString())
                if (manifestStream != null && !source.isLive) {
                    val parser = TransformingDashManifestParser(transforms = listOf(PlayableManifestFilter()))
                    val parsingFactory = factory.setManifestParser(parser)
                    // The stream is rewound if it supports it, since it may have been read before;
                    // any parse failure falls back to loading the manifest normally.
                    runCatching {
                        if (manifestStream.markSupported()) {
                            manifestStream.reset()
                        }
                        parsingFactory.createMediaSource(parser.parse(stream.uri, manifestStream), mediaItem)
                    }.getOrElse { parsingFactory.createMediaSource(mediaItem) }
                } else {
                    factory.createMediaSource(mediaItem)
                }
            }
            else -> {
                // Every other protocol is played as a progressive file.
                val factory = androidx.media3.exoplayer.source.ProgressiveMediaSource.Factory(dataSourceFactory).setDrmSessionManagerProvider(drmSessionManager)
                if (cmcdFactory != null) {
                    factory.setCmcdConfigurationFactory(cmcdFactory)
                }
                factory.createMediaSource(mediaItem)
            }
        }
        return mediaSource
    }

    /**
     * Switches to another stream set, preferring that set's auto stream and otherwise using the
     * given stream.
     */
    private fun switchTrackSet(stream: MediaStream, index: Int) {
        val source = mediaItem ?: return
        val tracks = source.streamSets.getOrNull(index)?.streams
        val adaptiveStream = if (tracks != null && tracks.size > 0) {
            tracks.firstOrNull { it.track.isAuto }
        } else {
            null
        }
        switchStream(adaptiveStream ?: stream)
    }

    /**
     * Restarts with another stream while trying to keep the playback position.
     */
    private fun switchStream(stream: MediaStream) {
        val source = mediaItem ?: return
        val position = if (source.isLive) {
            val meta = source.drmInfo
            // Long.MAX_VALUE marks "no seek", so a live source starts at its default position.
            // Only a time machine source known not to be at the live edge keeps its position.
            if (meta != null && meta.isTimeMachine && liveEdge == false) currentPosition else Long.MAX_VALUE
        } else {
            currentPosition
        }
        // A soft prepare with a copy of the source whose renderParams is the new stream.
        prepare(source.copyWith(renderParams = stream), playbackParams, false)
        if (position != Long.MAX_VALUE) {
            seekTo(position)
        }
    }

    /**
     * Applies the flag to every renderer of that engine track type, one parameter update per
     * match; -1 matches nothing, and with no engine or selector nothing happens.
     */
    private fun updateRendererDisabled(rendererType: Int, disabled: Boolean) {
        val exoPlayer = exoPlayer ?: return
        val selector = trackSelector ?: return
        for (rendererIndex in 0 until exoPlayer.rendererCount) {
            if (rendererType != -1 && exoPlayer.getRendererType(rendererIndex) == rendererType) {
                selector.setParameters(selector.buildUponParameters().setRendererDisabled(rendererIndex, disabled).build())
            }
        }
    }

    /**
     * After the first frame of a bitrate-driven start, waits 3000 ms, then turns the selection
     * adaptive and resets load control thresholds.
     */
    private fun clearLoadControlOverrides() {
        val selection = trackSelection
        if (selection != null && selection.bitrateDriven) {
            // Kept in disposables so a new prepare or a reset cancels it before it fires.
            disposables += Schedulers.runDelayedMillis(3000L) {
                Logger.verbose(TAG, "change `TrackSelection` strategy, `ADAPTIVE`")
                trackSelection?.bitrateDriven = false
                loadControl?.resetThresholds()
            }
        }
    }

    /**
     * Returns null when the source has no CMCD descriptor or it is disabled.
     */
    private fun cmcdConfigurationFactoryOf(source: PlaybackSource): androidx.media3.exoplayer.upstream.CmcdConfiguration.Factory? {
        val cmcdOption = source.descriptors.filterIsInstance<CmcdLoggingConfiguration>().firstOrNull() ?: return null
        // CMCD is also left off for a P2P source that has a P2P stream.
        val enabled = cmcdOption.enabled && (!source.features.contains(Feature.P2P) ||
            MediaUtils.findMediaStream(source.streamSets) { it.isP2pStream() } == null)
        return if (enabled) {
            // Built on request: the session id is the DRM transaction id, null if missing, and the
            // content id is the DRM content id or an empty string.
            androidx.media3.exoplayer.upstream.CmcdConfiguration.Factory { _ ->
                val meta = source.drmInfo
                val sessionId = meta?.transactionId
                androidx.media3.exoplayer.upstream.CmcdConfiguration(
                    sessionId,
                    source.drmInfo?.contentId ?: "",
                    CMCD_REQUEST_CONFIG,
                    1
                )
            }
        } else {
            null
        }
    }

    /**
     * Equal multipliers are ignored, so repeated focus reports do not reset the engine volume.
     */
    internal fun updateVolumeMultiplier(multiplier: Float) {
        if (volumeMultiplier == multiplier) return
        volumeMultiplier = multiplier
        exoPlayer?.setVolume(volume * multiplier)
    }

    /**
     * Stops the engine and resets state; the engine itself is kept until releasePlayer.
     */
    private fun stop(hardReset: Boolean) {
        Logger.error(TAG, "stop: hardReset=$hardReset")
        exoPlayer?.stop()
        resetState(hardReset)
    }

    /**
     * Builds a new ExoPlayer and its parts, storing the selection, load control, selector, sink
     * switch, features and renderers factory in fields that later calls rely on.
     */
    private fun createPlayer(
        params: PlaybackParams,
        bandwidthMeter: androidx.media3.exoplayer.upstream.DefaultBandwidthMeter,
        audioSink: AudioSink2?,
        audioProcessorChain: AudioProcessorChain? = null,
        features: Set<Feature>
    ): androidx.media3.exoplayer.ExoPlayer {
        Logger.error(TAG, "createPlayer: params =$params, audioSink = $audioSink")
        // Any earlier sink switch and engine are reset and released before new ones replace them.
        audioSinkSwitch?.reset()
        exoPlayer?.release()
        val selection = AdaptiveTrackSelector().also { trackSelection = it }
        val (baseLoadControl, trackSelectionFactory) = createLoadControl(params, selection)
        // The base load control is wrapped so its thresholds can be reset later by prepareInternal
        // and clearLoadControlOverrides.
        val overridableLoadControl = ThresholdLoadControl(baseLoadControl).also { loadControl = it }
        val selector = androidx.media3.exoplayer.trackselection.DefaultTrackSelector(context, trackSelectionFactory)
        val builder = selector.buildUponParameters().setAllowVideoMixedMimeTypeAdaptiveness(true)
        // When the display supports the HDR type the source's dimension names, that mime type is
        // preferred over the params' mime type list.
        if (isDolbyVisionSupported && dimension?.hdrType == HdrType.DOLBY_VISION) {
            builder.setPreferredVideoMimeType("video/dolby-vision")
        } else if (params.preferredVideoMimeTypes.isNotEmpty()) {
            val mimeTypes = params.preferredVideoMimeTypes.toTypedArray()
            builder.setPreferredVideoMimeTypes(*mimeTypes)
        }
        // "audio/eac3-joc" is preferred among audio mime types. In Media3's offload constants,
        // offload mode 1 enables offload and mode 0 disables it, and neither gapless nor speed
        // change support is required.
        val parametersBuilder = builder.setPreferredAudioMimeType("audio/eac3-joc")
            .setPreferredAudioRoleFlags(1)
            .setAudioOffloadPreferences(
                androidx.media3.common.TrackSelectionParameters.AudioOffloadPreferences.Builder()
                    .setAudioOffloadMode(if (params.audioOffload) 1 else 0)
                    .setIsGaplessSupportRequired(false)
                    .setIsSpeedChangeSupportRequired(false)
                    .build()
            )
        // The cast is needed because the chained setters return the general parameters builder.
        selector.setParameters((parametersBuilder as androidx.media3.exoplayer.trackselection.DefaultTrackSelector.Parameters.Builder).build())
        // A given sink is wrapped so the renderers see it through a switch; without one, the
        // renderers factory gets null.
        val sinkSwitch = if (audioSink == null) {
            null
        } else {
            AudioSinkSwitch().apply { sink = UndeadAudioSink(audioSink) }
        }
        trackSelector = selector
        audioSinkSwitch = sinkSwitch
        this.features = features
        val factory = ExtendedRenderersFactory(
            context,
            factoryListener,
            sinkSwitch,
            audioProcessorChain,
            features,
            params.audioOffload,
            this
        )
        factory.setMediaCodecSelector(FeatureAwareMediaCodecSelector(features))
        factory.setEnableDecoderFallback(params.decoderFallback)
        factory.setExtensionRendererMode(1)
        renderersFactory = factory
        // The speed control posts to a new handler on the player looper and reports through
        // livePlaybackSpeedControlEvent.
        val speedControl = ExtendedLivePlaybackSpeedControl(handler = Handler(looper))
        speedControl.listener = livePlaybackSpeedControlEvent
        livePlaybackSpeedControl = speedControl
        // The engine uses the given looper and a debug clock that reports to factoryListener;
        // platform diagnostics are off.
        val player = androidx.media3.exoplayer.ExoPlayer.Builder(context, factory)
            .setTrackSelector(selector)
            .setLoadControl(overridableLoadControl)
            .setBandwidthMeter(bandwidthMeter)
            .setUsePlatformDiagnostics(false)
            .setLooper(looper)
            .setClock(com.naver.prismplayer.media3.common.util.DebugClock(factoryListener))
            .setLivePlaybackSpeedControl(speedControl)
            .build()
        // The processor chain gets the playback looper only now, since it exists only after build.
        audioProcessorChain?.playbackLooper = player.playbackLooper
        attachListeners(player)
        return player
    }

    /**
     * Merges sideloaded subtitles into the main source; with none that are sideloaded and have a
     * URI, the main source is returned unchanged.
     */
    private fun withSideloadedTexts(
        mediaSource: androidx.media3.exoplayer.source.MediaSource,
        features: Set<Feature>,
        mediaTexts: List<MediaText>?,
        httpDataSourceFactory: HttpDataSource.Factory,
        progressive: Boolean
    ): androidx.media3.exoplayer.source.MediaSource {
        if (mediaTexts.isNullOrEmpty()) return mediaSource
        // Embedded texts and texts without a URI are left to the main source.
        val sideloadedTexts = mediaTexts.filter { !it.embedded && it.uri != null }
        if (sideloadedTexts.isEmpty()) return mediaSource
        val dataSourceFactory = assembleDataSourceFactory(
            context,
            dataInterceptors = dataInterceptors,
            features = features,
            httpDataSourceBaseFactory = httpDataSourceFactory
        )
        // Text sources use a data source factory built with the same interceptors and HTTP factory
        // as the main stream.
        val textSources = sideloadedTexts.map { mediaText ->
            if (progressive) {
                val format = Format.Builder()
                    .setSampleMimeType(mediaText.mimeType ?: "text/vtt")
                    .setLanguage(mediaText.language)
                    .setSelectionFlags(C.SELECTION_FLAG_AUTOSELECT)
                    .setId(mediaText.id)
                    .build()
                // Uses the library subtitle extractor when the parser factory supports the format
                // and otherwise falls back to UnknownTextExtractor; a missing mime type counts as
                // "text/vtt".
                val extractorsFactory = androidx.media3.extractor.ExtractorsFactory {
                    arrayOf<androidx.media3.extractor.Extractor>(
                        if (subtitleParserFactory.supportsFormat(format)) {
                            androidx.media3.extractor.text.SubtitleExtractor(subtitleParserFactory.create(format), format)
                        } else {
                            UnknownTextExtractor(format)
                        }
                    )
                }
                val extractorFactory = androidx.media3.exoplayer.source.ProgressiveMediaExtractor.Factory { _: androidx.media3.exoplayer.analytics.PlayerId ->
                    androidx.media3.exoplayer.source.BundledExtractorsAdapter(extractorsFactory)
                }
                // The loader retries at least twice per failing load, and a separate DRM provider
                // is used since subtitles are not protected here.
                val textSource = androidx.media3.exoplayer.source.ProgressiveMediaSource.Factory(
                    dataSourceFactory,
                    extractorFactory,
                    androidx.media3.exoplayer.drm.DefaultDrmSessionManagerProvider(),
                    androidx.media3.exoplayer.upstream.DefaultLoadErrorHandlingPolicy(2),
                    androidx.media3.exoplayer.source.ProgressiveMediaSource.DEFAULT_LOADING_CHECK_INTERVAL_BYTES
                ).createMediaSource(androidx.media3.common.MediaItem.fromUri(mediaText.uri!!))
                // Registers an empty event listener on the handler.
                textSource.addEventListener(handler, object : MediaSourceEventListener {})
                textSource
            } else {
                // Non-progressive subtitles become single-sample sources with unknown duration,
                // auto-selected like the progressive ones.
                val subtitleConfiguration = androidx.media3.common.MediaItem.SubtitleConfiguration.Builder(mediaText.uri!!)
                    .setId(mediaText.id)
                    .setMimeType(mediaText.mimeType ?: "text/vtt")
                    .setLanguage(mediaText.language)
                    .setSelectionFlags(C.SELECTION_FLAG_AUTOSELECT)
                    .build()
                androidx.media3.exoplayer.source.SingleSampleMediaSource.Factory(dataSourceFactory)
                    .createMediaSource(subtitleConfiguration, C.TIME_UNSET)
            }
        }
        return if (textSources.isNotEmpty()) {
            // The main source comes first in the merge, followed by each text source.
            MergingMediaSource(*(listOf(mediaSource) + textSources).toTypedArray())
        } else {
            mediaSource
        }
    }

    /**
     * Returns the base load control built from the params' buffer durations together with the
     * adaptive selection factory for the given selection.
     */
    private fun createLoadControl(
        params: PlaybackParams,
        trackSelection: AdaptiveTrackSelector
    ): Pair<androidx.media3.exoplayer.LoadControl, androidx.media3.exoplayer.trackselection.ExoTrackSelection.Factory> {
        Logger.debug(TAG, "create '${params.abrStrategy.name}' TrackSelection")
        val loadControl = androidx.media3.exoplayer.DefaultLoadControl.Builder()
            .setBufferDurationsMs(params.minBufferMs, params.maxBufferMs, params.bufferForPlaybackMs, params.bufferForPlaybackAfterRebufferMs)
            .build()
        return loadControl to createFactory(params, trackSelection)
    }

    /**
     * Looks up the resolution of the stream with this id; a missing id or stream, a non-video
     * track or a resolution of 0 or less gives null.
     */
    private fun currentVideoTrackResolutionOf(id: String?): Int? {
        val source = mediaItem ?: return null
        if (id == null) return null
        val found = MediaUtils.findMediaStreamWithIndex(source.streamSets, id)
        if (found == null) {
            Logger.error(TAG, "currentVideoTrackResolutionOf: no id matched")
            return null
        }
        val resolution: Int? = (found.first.track as? VideoTrack)?.resolution
        return if (resolution != null && resolution > 0) resolution else null
    }

    /**
     * Builds a helper seeded with the video and audio tracks already recorded on the source under
     * types 0 and 1; unknown ids give null tracks.
     */
    private fun trackChangeHelperOf(
        source: PlaybackSource,
        trackSelector: androidx.media3.exoplayer.trackselection.DefaultTrackSelector?
    ): TrackChangeHelper {
        val videoTrackId = source.selectedTrackGroups[0]
        val videoTrack = if (videoTrackId != null) {
            MediaUtils.findMediaStream(source.streamSets) { it.trackId == videoTrackId }?.track as? VideoTrack
        } else {
            null
        }
        val audioTrackId = source.selectedTrackGroups[1]
        val audioTrack = if (audioTrackId != null) {
            MediaUtils.findMediaStream(source.streamSets) { it.trackId == audioTrackId }?.track as? AudioTrack
        } else {
            null
        }
        return TrackChangeHelper(videoTrack, audioTrack, trackSelector, isDolbyVisionSupported)
    }

    private fun findDashLowLatencyStream(source: PlaybackSource): MediaStream? {
        return MediaUtils.findMediaStream(source.streamSets) { it.isLowLatency && it.protocol == MediaStreamProtocol.DASH }
    }

    /**
     * The engine plays only when both the focus decision and the user flag are true; the stored
     * user flag is not changed.
     */
    internal fun updatePlayWhenReady(
        playWhenReadyByAudioFocus: Boolean,
        playWhenReady: Boolean = this.playWhenReady,
        by: String = ""
    ) {
        Logger.error(
            TAG,
            "updatePlayWhenReady: playWhenReadyByAudioFocus=$playWhenReadyByAudioFocus, playWhenReady=$playWhenReady, by=`$by`"
        )
        exoPlayer?.setPlayWhenReady(playWhenReadyByAudioFocus && playWhenReady)
    }

    /**
     * Finds a low latency stream in priority order: selected if already low latency, a low latency
     * auto stream when the selection is auto, then the recorded video track if low latency, then a
     * low latency stream of the same resolution, then any low latency stream.
     */
    internal fun findLowLatencyStream(source: PlaybackSource): MediaStream? {
        val selected = source.renderParams
        if (selected != null && selected.isLowLatency) return selected
        if (selected != null && selected.track.isAuto) {
            val stream = MediaUtils.findMediaStream(source.streamSets) { it.isLowLatency && it.track.isAuto }
            if (stream != null) return stream
        }
        // Example: the recorded video id points to a regular 720 stream, so the search moves on to
        // a low latency stream whose resolution is 720.
        val videoTrackId = source.selectedTrackGroups[0]
        val selectedTrackStream = MediaUtils.findMediaStream(source.streamSets) { it.trackId == videoTrackId }
        if (selectedTrackStream != null && selectedTrackStream.isLowLatency) return selectedTrackStream
        val resolution = (selectedTrackStream?.track as? VideoTrack)?.resolution ?: 0
        if (resolution > 0) {
            val stream = MediaUtils.findMediaStream(source.streamSets) {
                it.isLowLatency && (it.track as? VideoTrack)?.resolution == resolution
            }
            if (stream != null) return stream
        }
        // Null only when the source has no low latency stream at all.
        return MediaUtils.findMediaStream(source.streamSets) { it.isLowLatency }
    }

    /**
     * Load start is passed on with the cache tracker so listeners can relate requests to the
     * cache.
     */
    override fun onLoadStarted(
        eventTime: AnalyticsListener.EventTime,
        loadEventInfo: LoadEventInfo,
        mediaLoadData: MediaLoadData
    ) {
        Logger.info(TAG, "load: started `${loadEventInfo.uri}`")
        factoryListener?.invoke(PlayerEvent2.MediaLoadStarted(createLoadEventInfo(eventTime, loadEventInfo, mediaLoadData, cacheTracker, null)))
    }

    override fun onVideoDecoderInitialized(
        eventTime: AnalyticsListener.EventTime,
        decoderName: String,
        initializedTimestampMs: Long,
        initializationDurationMs: Long
    ) {
        handleDecoderInitialized(2, eventTime, decoderName, initializationDurationMs)
    }

    override fun onAudioInputFormatChanged(
        eventTime: AnalyticsListener.EventTime,
        format: Format,
        decoderReuseEvaluation: DecoderReuseEvaluation?
    ) {
        // The processor chain is bypassed for "audio/eac3-joc" and "audio/ac4" input and used for
        // every other format.
        audioProcessorChain?.setBypass(format.sampleMimeType == "audio/eac3-joc" || format.sampleMimeType == "audio/ac4")
        handleInputFormatChanged(1, format)
    }

    /**
     * Without a selector nothing happens; otherwise the helper prepares the new tracks and calls
     * back with the bundle, and TrackEvent is sent from that callback.
     */
    override fun onTracksChanged(tracks: Tracks) {
        val selector = trackSelector ?: return
        trackChangeHelper?.prepare(selector, tracks) { bundle ->
            if (bundle.isEmpty || !bundle.isAdaptive) {
                trackChangeStrategy = TrackChangeStrategy.RESTART
            }
            when (trackChangeStrategy) {
                TrackChangeStrategy.HELPER -> trackChangeHelper?.rebaseTracks()
                // The pending low latency DASH reselection runs once: the recorded video and audio
                // ids are applied again to the tracks that just arrived.
                TrackChangeStrategy.DELEGATE -> if (isDashLowLatency) {
                    isDashLowLatency = false
                    val videoTrackId = debugInfo[0]
                    val audioTrackId = debugInfo[1]
                    selectVideoTrack(videoTrackId)
                    selectAudioTrack(audioTrackId)
                }
                else -> {}
            }
            dispatchEvent(PlayerEvent.TrackEvent(bundle))
        }
    }

    /**
     * Audio sink failures go to factoryListener only; they do not set error or stop playback.
     */
    override fun onAudioSinkError(eventTime: AnalyticsListener.EventTime, audioSinkError: Exception) {
        factoryListener?.invoke(PlayerEvent2.Failure(audioSinkError))
    }

    override fun onLoadCompleted(
        eventTime: AnalyticsListener.EventTime,
        loadEventInfo: LoadEventInfo,
        mediaLoadData: MediaLoadData
    ) {
        Logger.verbose(
            TAG,
            "load: completed `${loadEventInfo.uri}` bytes=${loadEventInfo.bytesLoaded}, bd: ${eventTime.totalBufferedDurationMs}, ld=${loadEventInfo.loadDurationMs}"
        )
        factoryListener?.invoke(PlayerEvent2.MediaLoadCompleted(createLoadEventInfo(eventTime, loadEventInfo, mediaLoadData, cacheTracker, null)))
    }

    override fun onAudioDecoderInitialized(
        eventTime: AnalyticsListener.EventTime,
        decoderName: String,
        initializedTimestampMs: Long,
        initializationDurationMs: Long
    ) {
        handleDecoderInitialized(1, eventTime, decoderName, initializationDurationMs)
    }

    /**
     * Handles named actions; unknown names and payloads of the wrong type are ignored without
     * error.
     */
    override fun perform(action: PlayerAction) {
        when (action.actionName) {
            "RELEASE_AUDIO_FOCUS" -> {
                // The new focus manager is built without playerConfig.
                audioFocusManager.reset()
                audioFocusManager = AudioFocusManager(context, audioFocusOwner, null)
            }
            "DIMENSION_REQUIRE" -> {
                val sourceDimension = mediaItem?.dimension ?: return
                val newDimension = selectedTrack?.let { MediaUtils.dimensionOf(it, sourceDimension) }
                Logger.error(TAG, "DIMENSION_REQUIRE dimension =$newDimension")
                if (newDimension != null) {
                    // A repeat request for an unchanged dimension sends it again, since
                    // updateDimension alone would ignore an equal value.
                    if (dimension == newDimension) {
                        dispatchEvent(PlayerEvent.MediaDimensionEvent(newDimension))
                    } else {
                        updateDimension(newDimension)
                    }
                }
            }
            "LIVE_EDGE" -> liveEdge = action.userDataOrNull as? Boolean
            "SOURCE_RESTART" -> handleSourceRestart(action.userDataOrNull as? RestartParams)
            "LIVE_LATENCY_CHANGED" -> {
                // Only a real LiveLatencyMode payload changes the mode, and the mode observer then
                // decides whether to restart.
                val mode = action.userDataOrNull as? LiveLatencyMode
                if (mode != null) {
                    liveLatencyMode = mode
                }
            }
            "PEER_NETWORK_URI_RESOLVER" -> peerUriResolver = action.userDataOrNull as? androidx.media3.datasource.ResolvingDataSource.Resolver
            "PLAYBACK_PARAMS" -> {
                // Only a PlaybackParams payload is applied, and only the fields
                // updatePlaybackParams handles.
                val params = action.userDataOrNull as? PlaybackParams
                if (params != null) {
                    updatePlaybackParams(params)
                }
            }
            "MULTIVIEW_FRAME_METADATA" -> multiViewFrameMetadataListener = action.userDataOrNull as? MultiViewFrameMetadataListener
            "PEER_NETWORK_LOAD_ERROR_HANDLING_POLICY" ->
                loadErrorPolicy = action.userDataOrNull as? androidx.media3.exoplayer.upstream.LoadErrorHandlingPolicy
            "VIEWPORT_SIZE_CHANGED" -> {
                // A non-Point payload is ignored, and the viewport keeps its last size.
                val size = action.userDataOrNull
                if (size is Point) {
                    viewportWidth = size.x
                    viewportHeight = size.y
                    updateResolutionLimits()
                }
            }
            else -> {}
        }
    }

    /**
     * Track ids recorded on the source, keyed by track type: 0 video, 1 audio, 2 text, 3 custom.
     * With no source, the map is empty.
     */
    override val debugInfo: Map<Int, String>
        get() = mediaItem?.selectedTrackGroups ?: emptyMap()

    /**
     * Called for each video frame about to be rendered, so the multiview handler can match frame
     * times with stored metadata.
     */
    override fun onVideoFrameAboutToBeRendered(
        presentationTimeUs: Long,
        releaseTimeNs: Long,
        format: Format,
        mediaFormat: MediaFormat?
    ) {
        multiViewFrameMetadataHandler.renderFrame(presentationTimeUs, releaseTimeNs, format)
    }

    /**
     * Offload state changes are passed on as TYPE_SCHEDULING device state when a factoryListener
     * is set.
     */
    override fun onOffloadedPlayback(offloadedPlayback: Boolean) {
        Logger.error(TAG, "[onOffloadedPlayback] $offloadedPlayback")
        val listener = factoryListener ?: return
        listener.invoke(PlayerEvent2.DeviceState("TYPE_SCHEDULING", offloadedPlayback))
    }

    override fun onPlayerError(error: PlaybackException) {
        handlePlayerError(error)
    }

    override fun onSleepingForOffloadChanged(sleepingForOffload: Boolean) {
        Logger.error(TAG, "[onSleepingForOffloadChanged] $sleepingForOffload")
        val listener = factoryListener ?: return
        listener.invoke(PlayerEvent2.DeviceState("TYPE_SLEEPING", sleepingForOffload))
    }

    override fun onLoadError(
        eventTime: AnalyticsListener.EventTime,
        loadEventInfo: LoadEventInfo,
        mediaLoadData: MediaLoadData,
        error: IOException,
        wasCanceled: Boolean
    ) {
        Logger.verbose(
            TAG,
            "load: error `${loadEventInfo.uri}` bd: ${eventTime.totalBufferedDurationMs}, ld=${loadEventInfo.loadDurationMs}, c=${if (wasCanceled) "Y" else "N"}, e=`${error.message}`"
        )
        factoryListener?.invoke(
            PlayerEvent2.MediaLoadFailed(createLoadEventInfo(eventTime, loadEventInfo, mediaLoadData, cacheTracker, error))
        )
    }

    /**
     * Unknown sizes are dropped, so listeners never get a zero size from the initial engine state.
     */
    override fun onVideoSizeChanged(videoSize: VideoSize) {
        if (videoSize == VideoSize.UNKNOWN) return
        handleVideoSizeChanged(videoSize.width, videoSize.height, videoSize.unappliedRotationDegrees, videoSize.pixelWidthHeightRatio)
    }

    /**
     * Before preparation, the buffered position is reported as the current position.
     */
    override val bufferedPosition: Long
        get() = if (isPrepared) exoPlayer?.bufferedPosition ?: 0L else currentPosition

    override val contentDuration: Long
        get() = duration

    override val contentPosition: Long
        get() = currentPosition

    /**
     * While prepared, the engine position is clamped to zero and up to the duration when one is
     * known; otherwise the cache is returned.
     */
    override val currentPosition: Long
        get() {
            if (isPrepared) {
                var position = 0L
                // An unknown duration is not positive, so only the lower clamp applies. Example:
                // -20 becomes 0, and 65000 with a 60000 duration becomes 60000.
                if (duration > 0L) {
                    exoPlayer?.let { position = it.currentPosition.coerceAtLeast(0L).coerceAtMost(duration) }
                } else {
                    exoPlayer?.let { position = it.currentPosition.coerceAtLeast(0L) }
                }
                positionCache = position
            }
            return positionCache
        }

    /**
     * While prepared, the engine duration is read and cached; otherwise the last cached value is
     * returned.
     */
    override val duration: Long
        get() {
            if (isPrepared) {
                durationCache = exoPlayer?.duration ?: 0L
            }
            return durationCache
        }

    /**
     * Routes the selection by track type: 0 video, 1 audio, 2 text, 3 custom. Requests without a
     * source or while IDLE or FINISHED are only logged.
     */
    override fun setTrackLanguage(type: Int, id: String?) {
        val source = mediaItem
        if (source != null && state != Player.State.IDLE && state != Player.State.FINISHED) {
            when (type) {
                0 -> selectVideoTrack(id)
                1 -> selectAudioTrack(id)
                2 -> selectTextTrack(id)
                3 -> selectCustomTrack(id)
            }
            return
        }
        Logger.error(TAG, "selectTrack: mediaStreamSource = ${mediaItem == null}, state == $state")
    }

    override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) {
        dispatchEvent(PlayerEvent.FloatValueEvent(playbackParameters.speed))
    }

    /**
     * Each new downstream format is reported with its media time range and the buffered duration
     * when a listener is set; formats that map to no quality track are skipped.
     */
    override fun onDownstreamFormatChanged(
        eventTime: AnalyticsListener.EventTime,
        mediaLoadData: MediaLoadData
    ) {
        val format = mediaLoadData.trackFormat ?: return
        Logger.error(TAG, "downstream-changed: ${format.width}x${format.height}, buffer-duration: ${eventTime.totalBufferedDurationMs}")
        val listener = factoryListener
        if (listener != null) {
            val mediaTrack = qualityTrackOf(format, mediaLoadData.trackType) ?: return
            listener.invoke(PlayerEvent2.TrackSegment(mediaTrack, mediaLoadData.mediaStartTimeMs, mediaLoadData.mediaEndTimeMs, eventTime.totalBufferedDurationMs))
        }
    }

    /**
     * Discarded upstream media is only logged.
     */
    override fun onUpstreamDiscarded(
        eventTime: AnalyticsListener.EventTime,
        mediaLoadData: MediaLoadData
    ) {
        val format = mediaLoadData.trackFormat ?: return
        Logger.error(TAG, "upstream-discarded: ${format.width}x${format.height}, buffer-duration=${eventTime.totalBufferedDurationMs}")
    }

    /**
     * The flag is stored even without an engine; the engine and listeners hear of it only when one
     * exists.
     */
    override fun setTrackEnabled(type: Int, disabled: Boolean) {
        rendererDisabled[type] = disabled
        if (exoPlayer == null) return
        updateRendererDisabled(type.fromMediaCode(), disabled)
        dispatchEvent(PlayerEvent.ToggleCountEvent(disabled, type))
    }

    /**
     * Returns the stored flag for the media code, false if never set.
     */
    fun isRendererDisabled(type: Int): Boolean {
        return rendererDisabled[type] ?: false
    }

    override fun onCues(cueGroup: CueGroup) {
        handleTextOutput(cueGroup.cues)
    }

    /**
     * Full setup of a session: validates the source, resets state, picks the stream, builds the
     * engine and media source, then applies the saved settings. reset=false is used by restarts
     * and stream switches to keep the first-frame flag, position caches and hard-reset state.
     */
    override fun prepare(mediaStreamSource: PlaybackSource, playbackParams: PlaybackParams, reset: Boolean) {
        if (mediaStreamSource.streamSets.isEmpty()) {
            dispatchEvent(PlayerEvent.ThrowableEvent(IllegalArgumentException("Source Error")))
            return
        }
        // Only a fresh prepare forgets the first-frame flag and the cached position and duration.
        if (reset) {
            renderedFirstFrame = false
            positionCache = 0L
            durationCache = 0L
        }
        // Captured before resetState clears audioOutputs, so effects set by the user survive into
        // the new session.
        var effects = audioOutputs
        // resetState and releasePlayer run before selectStream, since selectStream may raise
        // trackChangeStrategy from the RESTART that resetState sets.
        resetState(reset)
        releasePlayer()
        // With no stream selectable, prepare returns after the reset and release, leaving the
        // player with no engine.
        var stream = selectStream(mediaStreamSource) ?: return
        Logger.error(
            TAG,
            "prepare : selectedStream #id = ${stream.trackId} #uri = ${stream.uri} features=${mediaStreamSource.features}"
        )
        this.playbackParams = playbackParams
        selectedTrack = stream
        this.mediaItem = mediaStreamSource
        val sourceFeatures = mediaStreamSource.features
        features = sourceFeatures
        state = Player.State.PREPARING
        // The params' cache id takes priority over the source's cache key.
        val cacheKey = playbackParams.cacheId ?: mediaStreamSource.cacheKey
        val startPosition = mediaStreamSource.extraStartPosition
        val secureVodProtection = stream.contentProtections?.firstOrNull { it.protectionSystem == ProtectionSystem.SECURE_VOD }
        // downloaded secure VOD files are played back as HLS
        if (secureVodProtection != null && MediaStreamProtocol.fromUri(stream.uri) == MediaStreamProtocol.FILE) {
            val path = stream.uri.path
            // A downloaded secure VOD file is played as HLS: its path is appended to "https:/", so
            // the first path segment becomes the host, and each ".zip", matched without case,
            // becomes ".m3u8".
            stream = stream.copyWithTrack(
                uri = ("https:/" + (path ?: "")).replace(".zip", ".m3u8", true).toUri(),
                protocol = MediaStreamProtocol.HLS
            )
        }
        // The bandwidth meter is kept across soft resets, so restarts begin with the earlier
        // estimate.
        val meter = bandwidthMeter ?: getOrCreateBandwidthMeter(context).also { bandwidthMeter = it }
        cacheTracker?.close()
        cacheTracker = null
        // A cache tracker is created only for a non-empty key, taken from the cache key or the DRM
        // content id; any earlier tracker is closed first.
        val sequenceCacheKey = cacheKey ?: mediaStreamSource.drmInfo?.contentId
        if (sequenceCacheKey != null && sequenceCacheKey.length != 0) {
            val cache = createCacheKeyFactory(sequenceCacheKey, Feature.MEDIA_SEQUENCE_CACHE_KEY.containsFeature(mediaStreamSource.features))
            cacheTracker = CacheKeyTracker(cache)
        }
        val selectedTrack = mediaStreamSource.renderParams
        // P2P renderParams streams use the P2P timeouts; all other streams use the regular
        // connection and read timeouts.
        val p2pStream = selectedTrack != null && selectedTrack.isP2pStream()
        val httpDataSourceFactory = DataSourceFactories.create(
            context,
            transferListener = cacheTracker,
            connectTimeoutMs = if (p2pStream) playbackParams.p2pConfiguration.connectionTimeoutMs else playbackParams.connectionTimeoutMs,
            readTimeoutMs = if (p2pStream) playbackParams.p2pConfiguration.readTimeoutMs else playbackParams.readTimeoutMs,
            useCronet = sourceFeatures.contains(Feature.CRONET_SUPPORT)
        )
        // Any cache held under this key is released first.
        if (cacheKey != null) {
            PrismPlayerCache.releaseCache(cacheKey)
        }
        // The secure VOD protection, if any, takes priority, then the stream's supported or secure
        // live protections.
        contentProtection = selectContentProtectionOf(secureVodProtection, stream.contentProtections)
        // Low latency DASH runs with params adjusted by forLowLatencyDash, and those adjusted
        // params are what prepareInternal stores.
        val params = if (stream.isLowLatency && stream.protocol == MediaStreamProtocol.DASH) {
            playbackParams.forLowLatencyDash()
        } else {
            playbackParams
        }
        if (reset) {
            dispatchEvent(PlayerEvent.StreamSelectedEvent(stream, "OxePlayer"))
        }
        updateDimension(dimensionOf(stream, mediaStreamSource.dimension))
        // Non-concatenated sources fall back to the source's audio normalization when no effects
        // are set, and concatenated sources run without effects.
        if (mediaStreamSource !is ConcatenatedSource) {
            if (effects == null) {
                effects = mediaStreamSource.audioNormalizeParams?.let { setOf(it) }
            }
        } else {
            effects = null
        }
        audioOutputs = effects
        // The chain may be null when there are no factories or effects; it sends processor events
        // to eventListener and analytics events to factoryListener.
        val chain = AudioProcessorChain.create(audioProcessorFactories, audioOutputs)
        if (chain != null) {
            chain.processorListener = { playerEvent -> eventListener?.invoke(playerEvent) }
            chain.playerListener = { analyticsEvent -> factoryListener?.invoke(analyticsEvent) }
        }
        audioProcessorChain = chain
        // The track change helper is built after the engine, because it needs the track selector
        // that createPlayer stores.
        val player = createPlayer(params, meter, audioSink, chain, mediaStreamSource.features)
        trackChangeHelper = trackChangeHelperOf(mediaStreamSource, trackSelector)
        // Peer resolvers are used only when the source has P2P, the params enable it and a
        // resolver was given through PEER_NETWORK_URI_RESOLVER.
        val peerUriResolvers = if (Feature.P2P.containsFeature(mediaStreamSource.features) && params.p2pConfiguration.enabled) {
            peerUriResolver?.let { listOf(it) }
        } else {
            null
        }
        prepareInternal(
            mediaSourceOf(mediaStreamSource, stream, httpDataSourceFactory, cacheKey, peerUriResolvers),
            player,
            params,
            audioOutputs,
            mediaStreamSource.features
        )
        // prepareInternal has just set exoPlayer, so the assertion holds here.
        configurePlayer(exoPlayer!!, startPosition)
        factoryListener?.invoke(PlayerEvent2.Enabled(stream.isLowLatency))
        dispatchEvent(
            PlayerEvent.LiveLatencyEvent(if (isLowLatencySource) LiveLatencyMode.LOW_LATENCY else LiveLatencyMode.REDUCED_LATENCY)
        )
        factoryListener?.invoke(PlayerEvent2.FactoryCreated(httpDataSourceFactory.factoryName()))
    }

    override fun onAudioSessionIdChanged(audioSessionId: Int) {
        Logger.error(TAG, " onAudioSessionIdChanged : audioSessionId = $audioSessionId")
        dispatchEvent(PlayerEvent.IntValueEvent(audioSessionId))
    }

    override fun onIsLoadingChanged(isLoading: Boolean) {
        dispatchEvent(PlayerEvent.FlagEvent(isLoading))
    }

    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        handlePlayerStateChanged(playbackState, playWhenReady)
    }

    override fun onRenderedFirstFrame() {
        handleRenderedFirstFrame()
    }

    override fun onMetadata(metadata: Metadata) {
        handleMetadata(metadata)
    }

    /**
     * Full teardown: hard reset, source dropped, engine released and state set to IDLE, which
     * sends a StateEvent unless already IDLE.
     */
    override fun release() {
        Logger.error(TAG, "release:")
        resetState()
        mediaItem = null
        renderedFirstFrame = false
        releasePlayer()
        state = Player.State.IDLE
    }

    override fun onBandwidthEstimate(
        eventTime: AnalyticsListener.EventTime,
        totalLoadTimeMs: Int,
        totalBytesLoaded: Long,
        bitrateEstimate: Long
    ) {
        factoryListener?.invoke(PlayerEvent2.SegmentLoaded(totalLoadTimeMs, totalBytesLoaded, bitrateEstimate))
    }

    /**
     * Clamps the target to the duration when playing or paused, queues it if no engine exists, and
     * flags a seek that handlePlayerStateChanged finishes on STATE_READY.
     */
    override fun seekTo(positionMs: Long) {
        Logger.error(TAG, "seekTo: positionMs = $positionMs")
        // Outside these states, or when the duration is unknown, the position is passed through
        // unclamped.
        var position = when (state) {
            Player.State.PAUSED, Player.State.PLAYING, Player.State.BUFFERING, Player.State.FINISHED ->
                if (duration <= 0L) positionMs else positionMs.coerceAtLeast(0L).coerceAtMost(duration)
            else -> positionMs
        }
        // Example: paused with duration 60000 and a request for 60000 sends 61000 to the engine.
        if (state == Player.State.PAUSED && positionMs == duration) {
            position = duration + 1000
        }
        // TimeRangeEvent carries the requested target and the position before seeking, and is sent
        // only when prepared.
        if (isPrepared) {
            seeking = true
            dispatchEvent(PlayerEvent.TimeRangeEvent(positionMs, currentPosition))
        }
        // Long.MAX_VALUE asks for the default position, which a live source uses to go to its live
        // edge.
        if (positionMs == Long.MAX_VALUE) {
            exoPlayer?.seekToDefaultPosition()
        } else {
            val player = exoPlayer
            if (player != null) {
                player.seekTo(position)
            } else {
                // applied once the player is configured
                pendingSeekPosition = position
            }
        }
    }

    override fun stop() {
        stop(true)
    }

    /**
     * Updates the current content protection from the manifest, then sends ManifestEvent for HLS
     * and DASH manifests only.
     */
    override fun onTimelineChanged(timeline: Timeline, reason: Int) {
        val player = exoPlayer ?: return
        val manifest = player.currentManifest ?: return
        // Starts from the protection chosen at prepare; HLS may replace it below.
        var protection = contentProtection
        val isHls = manifest is androidx.media3.exoplayer.hls.HlsManifest
        if (isHls) {
            val segments = (manifest as androidx.media3.exoplayer.hls.HlsManifest).mediaPlaylist.segments
            val segment: androidx.media3.exoplayer.hls.playlist.HlsMediaPlaylist.Segment? = segments.lastOrNull()
            val keyUri = segment?.fullSegmentEncryptionKeyUri
            // A non-empty key URI on the last HLS segment marks the stream as AES-128, unless the
            // chosen protection is secure VOD.
            if (keyUri != null && keyUri.length != 0) {
                if (contentProtection?.protectionSystem != ProtectionSystem.SECURE_VOD) {
                    protection = ContentProtection(ProtectionSystem.AES_128, keyUri)
                }
            }
        }
        selectedContentProtection = protection
        // The dynamic flag tells listeners whether the current item is live.
        if (isHls || manifest is androidx.media3.exoplayer.dash.manifest.DashManifest) {
            dispatchEvent(
                PlayerEvent.ManifestEvent(
                    manifest,
                    mapTimelineChangeReason(reason),
                    exoPlayer?.isCurrentMediaItemDynamic == true
                )
            )
        }
    }

    override fun onLoadCanceled(
        eventTime: AnalyticsListener.EventTime,
        loadEventInfo: LoadEventInfo,
        mediaLoadData: MediaLoadData
    ) {
        Logger.verbose(
            TAG,
            "load: canceled `${loadEventInfo.uri}` bytes=${loadEventInfo.bytesLoaded}, bd: ${eventTime.totalBufferedDurationMs}, ld=${loadEventInfo.loadDurationMs}"
        )
        factoryListener?.invoke(PlayerEvent2.MediaLoadCanceled(createLoadEventInfo(eventTime, loadEventInfo, mediaLoadData, cacheTracker, null)))
    }

    /**
     * Reports a position jump as Index2 when a listener is set.
     */
    override fun onPositionDiscontinuity(
        oldPosition: androidx.media3.common.Player.PositionInfo,
        newPosition: androidx.media3.common.Player.PositionInfo,
        reason: Int
    ) {
        Logger.error(TAG, "onPositionDiscontinuity: reason=$reason")
        val listener = factoryListener ?: return
        // Reasons 0, 1 and 2 are passed through, and every other reason becomes 4.
        val type = when (reason) {
            0 -> 0
            1 -> 1
            2 -> 2
            else -> 4
        }
        listener.invoke(PlayerEvent2.Index2(type))
    }

    /**
     * Dropped frame counts and their time window are passed on as a Position event.
     */
    override fun onDroppedVideoFrames(eventTime: AnalyticsListener.EventTime, droppedFrames: Int, elapsedMs: Long) {
        factoryListener?.invoke(PlayerEvent2.Position(droppedFrames, elapsedMs))
    }

    override fun onVideoInputFormatChanged(
        eventTime: AnalyticsListener.EventTime,
        format: Format,
        decoderReuseEvaluation: DecoderReuseEvaluation?
    ) {
        handleInputFormatChanged(0, format)
    }

    /**
     * Builds players with fixed constructor arguments, so each created player gets the same sink,
     * config, processors, interceptors and looper.
     */
    class Factory @JvmOverloads constructor(
        private val context: Context,
        private val audioSink: AudioSink2? = null,
        private val playerConfig: PlayerCapabilities? = null,
        private val audioProcessorFactories: Array<AudioProcessor2.AudioProcessorFactory>? = null,
        private val dataInterceptors: List<DataInterceptor>? = null,
        private val looper: Looper = Schedulers.getPlayerLooper(),
        private val playerId: String? = null
    ) : Player.PlayerFactory {

        /**
         * The source is not used; every call builds a new player.
         */
        override fun createWith(source: PlaybackSource?): Player {
            return create()
        }

        override fun create(): Player {
            // The application context is passed so the player does not hold the caller's own
            // context.
            return OxePlayer(
                context.applicationContext,
                audioSink,
                playerConfig,
                audioProcessorFactories,
                dataInterceptors,
                looper,
                playerId
            )
        }
    }

    /**
     * Track change strategies: RESTART restarts with another stream, HELPER changes tracks in
     * place through TrackChangeHelper, and DELEGATE steers the adaptive selection, restarting only
     * across stream sets.
     */
    private enum class TrackChangeStrategy {
        RESTART,
        HELPER,
        DELEGATE
    }

    companion object {
        private const val TAG = "OxePlayer"
        private const val DEBUG = false
        /**
         * An empty request config, so the interface's default methods decide what CMCD data each
         * request carries.
         */
        private val CMCD_REQUEST_CONFIG = object : androidx.media3.exoplayer.upstream.CmcdConfiguration.RequestConfig {}
    }
}
