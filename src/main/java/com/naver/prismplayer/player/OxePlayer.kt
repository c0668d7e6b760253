package com.naver.prismplayer.player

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
import com.naver.exoplayer.cache.sequenceCacheOf
import com.naver.prismplayer.CmcdOption
import com.naver.prismplayer.ContentProtection
import com.naver.prismplayer.Feature
import com.naver.prismplayer.HdrType
import com.naver.prismplayer.HlsOption
import com.naver.prismplayer.MediaDimension
import com.naver.prismplayer.MediaStreamProtocol
import com.naver.prismplayer.MediaText
import com.naver.prismplayer.ProtectionSystem
import com.naver.prismplayer.Track
import com.naver.prismplayer.containsFeature
import com.naver.prismplayer.hasFeature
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
import com.naver.prismplayer.metadata.GenericMetadata
import com.naver.prismplayer.metadata.Id3Metadata
import com.naver.prismplayer.metadata.TextMetadata
import com.naver.prismplayer.metadata.parsePrivFrame
import com.naver.prismplayer.multiview.MultiViewFrameMetadataHandler
import com.naver.prismplayer.multiview.MultiViewFrameMetadataListener
import com.naver.prismplayer.player.audio.AudioEffect
import com.naver.prismplayer.player.audio.AudioProcessor
import com.naver.prismplayer.player.audio.AudioProcessorChain
import com.naver.prismplayer.player.audio.AudioSinkProcessorChain
import com.naver.prismplayer.player.exocompat.AudioSinkSwitch
import com.naver.prismplayer.player.exocompat.CacheKeyTracker
import com.naver.prismplayer.player.exocompat.DashManifestTransformer
import com.naver.prismplayer.player.exocompat.createMediaItem
import com.naver.prismplayer.player.exocompat.fromMediaCode
import com.naver.prismplayer.player.exocompat.qualityTrackOf
import com.naver.prismplayer.player.exocompat.stateName
import com.naver.prismplayer.player.exocompat.toMediaCode
import com.naver.prismplayer.player.exocompat.withColorInfo
import com.naver.prismplayer.player.exocompat.ExtendedLivePlaybackSpeedControl
import com.naver.prismplayer.player.exocompat.ExtendedRenderersFactory
import com.naver.prismplayer.player.exocompat.FeatureAwareMediaCodecSelector
import com.naver.prismplayer.player.exocompat.HlsPlaylistParserFactory
import com.naver.prismplayer.player.exocompat.TransformingDashManifestParser
import com.naver.prismplayer.player.exocompat.UndeadAudioSink
import com.naver.prismplayer.player.exocompat.getOrCreateBandwidthMeter
import com.naver.prismplayer.player.quality.AudioTrack
import com.naver.prismplayer.player.quality.LocalTrack
import com.naver.prismplayer.player.quality.VideoTrack
import com.naver.prismplayer.player.trackselection.OverridableLoadControl
import com.naver.prismplayer.player.trackselection.PrismTrackSelector
import com.naver.prismplayer.player.trackselection.TrackChangeHelper
import com.naver.prismplayer.player.trackselection.TrackSelectionAdaptive
import com.naver.prismplayer.player.trackselection.createTrackSelectionFactory
import com.naver.prismplayer.player.upstream.DataSourceFactories
import com.naver.prismplayer.player.upstream.HttpDataSourceFactories
import com.naver.prismplayer.scheduler.Schedulers
import com.naver.prismplayer.utils.Footprint
import com.naver.prismplayer.utils.MediaUtils
import com.naver.prismplayer.utils.displaySizeOf
import com.naver.prismplayer.utils.drmSessionManagerOf
import com.naver.prismplayer.utils.plusAssign
import com.naver.prismplayer.utils.preferredProtectionOf
import androidx.core.net.toUri
import io.reactivex.disposables.CompositeDisposable
import java.io.IOException
import kotlin.math.min
import kotlin.properties.Delegates

class OxePlayer(
    private val context: Context,
    private val audioSink: AudioSinkConfig? = null,
    val playerConfig: PlayerConfig? = null,
    private val audioProcessorFactories: Array<AudioProcessor.Factory>? = null,
    private val dataInterceptors: List<DataInterceptor>? = null,
    private val looper: Looper = Schedulers.getPlayerLooper(),
    private val playerId: String? = null
) : androidx.media3.common.Player.Listener,
    AnalyticsListener,
    androidx.media3.exoplayer.video.VideoFrameMetadataListener,
    androidx.media3.exoplayer.ExoPlayer.AudioOffloadListener,
    PlayablePlayer {

    override val engineVersion: String = "media3@1.4.0"

    override val isRemote: Boolean = false

    override var state: Player.State by Delegates.observable(Player.State.IDLE) { _, oldValue, newValue ->
        if (oldValue != newValue) {
            dispatchEvent(PlayerEvent.StateChanged(newValue))
        }
    }

    override var surface: Surface? = null
        set(value) {
            field = value
            Logger.error(TAG, "surface: $value <- $field")
            // The limits are updated before the player check, so a surface set before prepare
            // still takes effect.
            updateResolutionLimits(value != null)
            exoPlayer?.let {
                it.setVideoSurface(value)
                // With no surface, renderer type 0 is disabled when
                // needsVideoRendererDisabledWithoutSurface() holds, and re-enabled when a surface
                // returns.
                if (needsVideoRendererDisabledWithoutSurface()) {
                    updateRendererDisabled(0, value == null)
                }
            }
        }

    private var viewportWidth = 0
    private var viewportHeight = 0

    private val deviceSize: Point by lazy {
        val (width, height) = displaySizeOf(context)
        // A display size that is not positive falls back to 1920x1080.
        if (width <= 0 || height <= 0) {
            Point(1920, 1080)
        } else {
            Point(width, height)
        }
    }

    override var eventListener: ((PlayerEvent) -> Unit)? = null

    private fun dispatchEvent(event: PlayerEvent) {
        eventListener?.invoke(event)
    }
    override var analyticsEventListener: ((AnalyticsEvent) -> Unit)? = null

    override var mediaStreamSource: PlaybackSource? = null
    override var selectedStream: Track? = null
    override var playbackParams: PlaybackParams = defaultPlaybackParams()
    override var error: Throwable? = null

    override var prepared: Boolean by Delegates.observable(false) { _, oldValue, newValue ->
        if (oldValue != newValue) {
            Logger.error(TAG, "prepared: $newValue")
        }
    }

    override var videoWidth: Int? = null
        private set
    override var videoHeight: Int? = null
        private set

    override var playWhenReady: Boolean = false
        set(value) {
            field = value
            // While IDLE, focus is not requested and 2 is used instead. Any non-zero value counts
            // as having focus.
            val focus = if (state != Player.State.IDLE) audioFocusManager.updateAudioFocus(value, volume, state) else 2
            val hasFocus = focus != 0
            val config = playerConfig
            // This plays without focus only when playerConfig allows it, the player is prepared,
            // the user wants playback and focus was lost. In every other case the real focus
            // result decides.
            updatePlayWhenReady(
                if (config == null || !config.playWithoutAudioFocus || !prepared || !value || hasFocus) hasFocus else true,
                value,
                "playWhenReady(by user)"
            )
        }

    override var volume: Float = 1.0f
        set(value) {
            field = value
            exoPlayer?.setVolume(volumeMultiplier * value)
            if (state != Player.State.IDLE) {
                val config = playerConfig
                // With volumeAwareAudioFocus, a volume change re-evaluates focus, since the focus
                // decision takes volume as input. This is skipped while IDLE.
                if (config != null && config.volumeAwareAudioFocus) {
                    updatePlayWhenReady(
                        audioFocusManager.updateAudioFocus(playWhenReady, value, state) != 0,
                        by = "volume"
                    )
                }
            }
        }

    override var playbackSpeed: Float = 1.0f
        set(value) {
            field = value
            // The speed is stored even without a player. configurePlayer() applies it on the next
            // prepare.
            exoPlayer?.setPlaybackParameters(PlaybackParameters(value))
        }

    override var audioEffects: Set<AudioEffect>? = null
        set(value) {
            field = value
            // Without a processor chain, the effects are kept and passed to the chain built on the
            // next prepare.
            audioProcessorChain?.setAudioEffects(value)
        }

    /**
     * The shared handlers are reused for the player and main loopers. Other loopers get their own
     * handler.
     */
    private val handler: Handler by lazy {
        when (looper) {
            Schedulers.getPlayerLooper() -> Schedulers.getPlayerHandler()
            Looper.getMainLooper() -> Schedulers.getMainHandler()
            else -> Handler(looper)
        }
    }

    private var renderedFirstFrame = false
    private var dimension: MediaDimension? = null
    private var trackChangeStrategy = TrackChangeStrategy.RESTART
    internal var liveEdge: Boolean? = null
    private var pendingSeekPosition = 0L
    private var positionCache = 0L
    private var durationCache = 0L
    private var volumeMultiplier = 1.0f

    private val audioFocusOwner = object : AudioFocusOwner {
        override fun onStateChange(focusState: Int) {
            // Focus callbacks are moved onto the player's handler, so player state changes only on
            // that thread.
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

    private var audioFocusManager = AudioFocusManager(context, audioFocusOwner, playerConfig)

    private var trackChangeHelper: TrackChangeHelper? = null

    /**
     * Changing latency mode restarts playback only for ultra-low-latency sources, because only
     * those use a different stream for the mode.
     */
    private var liveLatencyMode: LiveLatencyMode by Delegates.observable(LiveLatencyMode.REDUCED_LATENCY) { _, oldValue, newValue ->
        if (oldValue != newValue) {
            val source = mediaStreamSource
            if (source != null && isUltraLowLatencySource(source)) {
                restart()
            }
        }
    }

    private val disposables = CompositeDisposable()

    /* Exo Components */

    private var loadControl: OverridableLoadControl? = null
    private var audioSinkSwitch: AudioSinkSwitch? = null
    private var trackSelection: TrackSelectionAdaptive? = null
    private var exoPlayer: androidx.media3.exoplayer.ExoPlayer? = null
    private var trackSelector: androidx.media3.exoplayer.trackselection.DefaultTrackSelector? = null
    private var features: Set<Feature>? = null
    private var isLowLatencySource = false
    private var isDashLowLatency = false
    private var lastPlaylist: androidx.media3.exoplayer.hls.playlist.HlsMediaPlaylist? = null
    private var assertPlaylistStuck = false
    private var audioProcessorChain: AudioSinkProcessorChain? = null
    private var peerUriResolver: androidx.media3.datasource.ResolvingDataSource.Resolver? = null
    private var loadErrorPolicy: androidx.media3.exoplayer.upstream.LoadErrorHandlingPolicy? = null
    private var bandwidthMeter: androidx.media3.exoplayer.upstream.DefaultBandwidthMeter? = null
    private var cacheTracker: CacheKeyTracker? = null
    private var seeking = false
    private val rendererDisabled: MutableMap<Int, Boolean> = LinkedHashMap()
    private val isDolbyVisionSupported = HdrType.isSupported(HdrType.DOLBY_VISION)
    private val subtitleParserFactory = androidx.media3.extractor.text.DefaultSubtitleParserFactory()
    private var renderersFactory: ExtendedRenderersFactory? = null
    private var livePlaybackSpeedControl: ExtendedLivePlaybackSpeedControl? = null
    private var contentProtection: ContentProtection? = null

    private var selectedContentProtection: ContentProtection? by Delegates.observable(null) { _, oldValue, newValue ->
        if (oldValue != newValue) {
            Logger.error(TAG, "selectedContentProtection: $newValue")
        }
    }

    private var multiViewFrameMetadataListener: MultiViewFrameMetadataListener? = null

    private val multiViewFrameMetadataHandler = MultiViewFrameMetadataHandler { frameTime, id ->
        multiViewFrameMetadataListener?.onFrameMetadata(frameTime, id)
    }

    private val hlsManifestListener = object : com.naver.prismplayer.media3.exoplayer.hls.playlist.n_2 {
        override fun a(uri: Uri, manifest: androidx.media3.exoplayer.hls.playlist.HlsPlaylist) {
            Schedulers.runOnHandler(handler) {
                Logger.verbose(TAG, "manifest changed: $uri")
                // Only playlists that pass the stuck check become lastPlaylist. A stuck one is
                // never stored.
                if (manifest is androidx.media3.exoplayer.hls.playlist.HlsMediaPlaylist && !checkPlaylistStuck(manifest)) {
                    lastPlaylist = manifest
                }
            }
        }
    }

    private val capturePlaylistSink: (androidx.media3.exoplayer.hls.playlist.HlsPlaylist) -> Unit = { hlsPlaylist ->
        Schedulers.runOnHandler(handler) {
            if (hlsPlaylist is androidx.media3.exoplayer.hls.playlist.HlsMediaPlaylist && !checkPlaylistStuck(hlsPlaylist)) {
                lastPlaylist = hlsPlaylist
            }
        }
    }

    private val livePlaybackSpeedControlEvent: (Long, Long, Float, Boolean) -> Unit = { liveOffset, targetOffset, speed, adjusted ->
        Logger.info()
        analyticsEventListener?.invoke(AnalyticsEvent.LiveSpeedChanged(liveOffset, targetOffset, speed, adjusted))
    }

    private val selectedCustomTrackId: String?
        get() = selectedTrackIds[3]

    private fun selectStream(source: PlaybackSource): Track? {
        val stream: Track?
        if (isLowLatencyMode(source)) {
            stream = findLowLatencyStream(source)
        } else {
            stream = source.selectedTrack
            // An adaptive selected track switches changes to HELPER. resetState() has already set
            // RESTART, and createMediaSource() may override both.
            if (stream != null && stream.mediaTrack?.isAdaptive == true) {
                trackChangeStrategy = TrackChangeStrategy.HELPER
            }
        }
        return stream
    }

    private fun handleDecoderInitialized(
        trackType: Int,
        eventTime: AnalyticsListener.EventTime,
        decoderName: String,
        initializationDurationMs: Long
    ) {
        val sourceFeatures = mediaStreamSource?.features
        if (sourceFeatures != null && sourceFeatures.contains(Feature.TRACE_PLAYBACK_START_TIME)) {
            if (Footprint.instance.isEnabled) {
                // The decoder's start is recorded as the current time minus its initialization
                // duration.
                Footprint.instance.record("init decoder $decoderName", Footprint.now() - initializationDurationMs)
                Footprint.instance.start("init decoder $decoderName")
            }
        }
        analyticsEventListener?.invoke(
            AnalyticsEvent.DecoderInitialized(trackType.toMediaCode(), decoderName, initializationDurationMs)
        )
    }

    private fun handleInputFormatChanged(trackType: Int, format: Format) {
        val type = trackType.toMediaCode()
        var mediaTrack = qualityTrackOf(format, trackType)
        if (mediaTrack is VideoTrack) {
            val selectedId = selectedTrackIds[0]
            // the decoder's format may lack the bitrate declared for the selected track
            val declaredBitrate = mediaStreamSource?.trackSets
                ?.flatMap { set -> set.tracks.mapNotNull { it.mediaTrack as? VideoTrack } }
                ?.firstOrNull { it.id == selectedId }
                ?.bitrate ?: 0
            var videoTrack: VideoTrack = mediaTrack
            // Example: the decoder format reports -1, the declared bitrate is 2500000, so 2500000
            // is used.
            if (videoTrack.bitrate <= 0 && declaredBitrate > 0) {
                videoTrack = videoTrack.newBuilder().bitrate(declaredBitrate).build() as VideoTrack
            }
            mediaTrack = videoTrack.withColorInfo(format.colorInfo)
        }
        analyticsEventListener?.invoke(AnalyticsEvent.InputFormatChanged(type, mediaTrack))
    }

    private fun handleMetadata(metadata: Metadata) {
        val items = ArrayList<Any>()
        for (i in 0 until metadata.length()) {
            val entry = metadata.get(i)
            // Branch order matters. PrivFrame and TextInformationFrame are Id3Frame subclasses, so
            // they must be matched before the generic Id3Frame case. NmssTrack entries are handed
            // to the multi-view handler and are not dispatched.
            val item: Any? = when (entry) {
                is PrivFrame -> {
                    val privateData = entry.privateData
                    // A PrivFrame with no private data is dropped rather than passed to
                    // parsePrivFrame().
                    if (privateData != null && privateData.isNotEmpty()) {
                        parsePrivFrame(entry.owner, entry.privateData)
                    } else {
                        null
                    }
                }
                is TextInformationFrame -> TextMetadata(entry.id, entry.description, entry.value)
                is Id3Frame -> Id3Metadata(entry.id, entry, entry.toString().toByteArray(Charsets.UTF_8))
                !is NmssTrack -> GenericMetadata(
                    entry.wrappedMetadataFormat?.sampleMimeType ?: entry.javaClass.simpleName,
                    entry,
                    entry.toString().toByteArray(Charsets.UTF_8)
                )
                else -> {
                    multiViewFrameMetadataHandler.onMetadata(entry as NmssTrack)
                    null
                }
            }
            if (item != null) {
                Logger.verbose(TAG, "metadata: $item")
                items.add(item)
            }
        }
        // No MetadataChanged event is sent when every entry was dropped or routed elsewhere.
        if (items.isNotEmpty()) {
            dispatchEvent(PlayerEvent.MetadataChanged(items))
        }
    }

    private fun handlePlayerError(e: PlaybackException) {
        e.toPrismPlayerException { it }
        val protections = selectedStream?.contentProtections
        if (protections != null && protections.any { it.protectionSystem == ProtectionSystem.SECURE_VOD }) {
            when {
                e.anyCause { it is MediaCodec.CryptoException } ->
                    PrismPlayerException.Error.Drm.invalidKey().toException("Failed to decrypt stream. Invalid key provided", e)
                e.anyCause { it is MediaDrm.MediaDrmStateException } ->
                    PrismPlayerException.Error.Drm.notProvisioned().toException()
                else ->
                    PrismPlayerException.Error.Drm.failed().toException(cause = e)
            }
        }
        error = e
        dispatchEvent(PlayerEvent.Error(e))
    }

    private fun handlePlayerStateChanged(playbackState: Int, playWhenReady: Boolean) {
        Logger.error(
            TAG,
            "onPlayerStateChanged: playWhenReady = $playWhenReady, playbackState = ${stateName(playbackState)}"
        )
        val newState: Player.State? = when (playbackState) {
            1 -> {
                videoWidth = null
                videoHeight = null
                // FINISHED is kept when the player goes idle, and BUFFERING is not re-sent while
                // buffering or finished.
                if (state != Player.State.FINISHED) Player.State.IDLE else null
            }
            2 -> if (state == Player.State.BUFFERING || state == Player.State.FINISHED) null else Player.State.BUFFERING
            3 -> {
                prepared = true
                if (playWhenReady) Player.State.PLAYING else Player.State.PAUSED
            }
            4 -> if (state == Player.State.FINISHED) null else Player.State.FINISHED
            else -> null
        }
        if (newState != null) {
            state = newState
        }
        // The position and duration caches are refreshed on every state change once prepared. They
        // keep their last values after a stop.
        if (prepared) {
            positionCache = exoPlayer?.currentPosition ?: 0L
            durationCache = exoPlayer?.duration ?: 0L
        }
        // A seek finishes only when the player reports state 3. That is the case that sets
        // `prepared` and PLAYING or PAUSED above.
        if (playbackState == 3 && seeking) {
            Logger.error(TAG, "seekFinished: currentPosition = $currentPosition")
            seeking = false
            dispatchEvent(PlayerEvent.SeekFinished(currentPosition))
        }
    }

    private fun handleRenderedFirstFrame() {
        Logger.error(TAG, "handleRenderedFirstFrame: ")
        clearLoadControlOverrides()
        // The event is sent once per reset prepare. Track switches re-prepare with reset == false
        // and do not fire it again, but the load-control timer above still restarts.
        if (!renderedFirstFrame) {
            dispatchEvent(PlayerEvent.RenderedFirstFrame())
            renderedFirstFrame = true
        }
    }

    private fun handleTextOutput(cues: List<androidx.media3.common.text.Cue>) {
        // Values that are null contribute an empty string, so the line count matches the cue
        // count.
        val text = cues.joinToString("\n") { it.text ?: "" }
        dispatchEvent(PlayerEvent.TextChanged(text))
    }

    private fun handleVideoSizeChanged(width: Int, height: Int, unappliedRotationDegrees: Int, pixelWidthHeightRatio: Float) {
        Logger.error(
            TAG,
            "videoSizeChangedListener: width = $width, height=$height, unappliedRotationDegrees=$unappliedRotationDegrees, pixelWidthHeightRatio=$pixelWidthHeightRatio"
        )
        // The width is scaled by the pixel aspect ratio, with NaN treated as 1. Example: 1440 x
        // 1.3333 = 1919.95, truncated to 1919. The event then reports a ratio of 1.0 because it is
        // already applied.
        videoWidth = (width * (if (pixelWidthHeightRatio.isNaN()) 1.0f else pixelWidthHeightRatio)).toInt()
        videoHeight = height
        dispatchEvent(PlayerEvent.VideoSizeChanged(videoWidth!!, videoHeight!!, unappliedRotationDegrees, 1.0f))
    }

    private fun playlistTrackerFactoryOf(stream: Track, source: PlaybackSource): HlsPlaylistTracker.Factory {
        // Live HLS always uses the extended tracker, which reports playlist updates to
        // hlsManifestListener. VOD uses the template tracker when one applies, or the default
        // factory otherwise.
        return if (source.isLive) {
            ExtendedHlsPlaylistTracker.b_2(3.0, hlsManifestListener)
        } else {
            hlsTemplatePlaylistTrackerOf(stream, source)
                ?: androidx.media3.exoplayer.hls.playlist.DefaultHlsPlaylistTracker.FACTORY
        }
    }

    private fun hlsTemplatePlaylistTrackerOf(stream: Track, source: PlaybackSource): HlsPlaylistTracker.Factory? {
        val hlsManifests = source.preloadedManifest?.hlsManifests
        val features = features ?: return null
        if (features.contains(Feature.HLS_FAST_CONVERT) && hlsManifests != null) {
            val localTrack = stream.mediaTrack as? LocalTrack
            // offline is true when the track is a LocalTrack, or when OFFLINE_PLAYBACK is on and
            // the source has a cache key. The template tracker is used only for online streams
            // whose URI appears among the preloaded manifests or their variant URIs.
            val offline = !(localTrack == null && (!features.contains(Feature.OFFLINE_PLAYBACK) || source.cacheKey == null))
            val streamUri = DataSourceFactories.uriConverter().convert(stream.uri) as String
            val foundInHlsParams = hlsManifests.any { it.uri == streamUri } ||
                hlsManifests.asSequence().flatMapIterable { it.variantUris }.any { it == streamUri }
            return if (!offline && foundInHlsParams) {
                com.naver.prismplayer.media3.exoplayer.hls.playlist.l_2.b_2(hlsManifests)
            } else {
                null
            }
        }
        return null
    }

    private fun attachListeners(exoPlayer: androidx.media3.exoplayer.ExoPlayer) {
        exoPlayer.addListener(this)
        exoPlayer.addAnalyticsListener(this)
        exoPlayer.addAudioOffloadListener(this)
        val multiViewId = mediaStreamSource?.multiViewId
        // The extra listener is registered only for multi-view sources with a non-empty id.
        if (multiViewId != null && multiViewId.length > 0) {
            exoPlayer.setVideoFrameMetadataListener(this)
        }
    }

    private fun notifyTrackChanged(type: Int, id: String?) {
        dispatchEvent(PlayerEvent.TrackChanged(type, id))
    }

    private fun isLowLatencyMode(source: PlaybackSource): Boolean {
        return isUltraLowLatencySource(source) && liveLatencyMode == LiveLatencyMode.LOW_LATENCY
    }

    /**
     * A source qualifies only when it is live, has ULTRA_LOW_LATENCY, and contains a low-latency
     * track.
     */
    private fun isUltraLowLatencySource(source: PlaybackSource): Boolean {
        return source.isLive && Feature.ULTRA_LOW_LATENCY.containsFeature(source.features) && findLowLatencyStream(source) != null
    }

    private fun mediaSourceOf(
        source: PlaybackSource,
        stream: Track,
        httpDataSourceFactory: HttpDataSource.Factory,
        cacheKey: String?,
        peerUriResolvers: List<androidx.media3.datasource.ResolvingDataSource.Resolver>? = null
    ): androidx.media3.exoplayer.source.MediaSource {
        // An empty concatenated source is prepared as a single source.
        if (source is ConcatenatedSource && source.sources.isNotEmpty()) {
            val builder = androidx.media3.exoplayer.source.ConcatenatingMediaSource2.Builder()
            source.sources.forEachIndexed { index, subSource ->
                val subStream = if (index == 0) stream else subSource.selectedTrack
                    ?: MediaUtils.findStream(subSource.trackSets) { it.mediaTrack?.isAdaptive == true }
                    ?: subSource.trackSets.firstOrNull()?.tracks?.firstOrNull()
                if (subStream != null) {
                    builder.add(playableMediaSourceOf(subStream, subSource, cacheKey, httpDataSourceFactory, peerUriResolvers))
                }
            }
            return builder.build()
        }
        return playableMediaSourceOf(stream, source, cacheKey, httpDataSourceFactory, peerUriResolvers)
    }

    private fun playableMediaSourceOf(
        stream: Track,
        source: PlaybackSource,
        cacheKey: String?,
        httpDataSourceFactory: HttpDataSource.Factory,
        peerUriResolvers: List<androidx.media3.datasource.ResolvingDataSource.Resolver>? = null
    ): androidx.media3.exoplayer.source.MediaSource {
        val sourceFeatures = source.features
        val mediaItem = createMediaItem(source.cacheKey, stream, sourceFeatures, source.isLive, playbackParams.liveParams)
        val dataSourceFactory = DataSourceFactories.create(
            context,
            source,
            playbackParams,
            null,
            stream,
            cacheKey,
            { selectedCustomTrackId },
            dataInterceptors,
            httpDataSourceFactory = httpDataSourceFactory,
            uriResolverFactories = peerUriResolvers
        )
        return withSideloadedTexts(
            createMediaSource(context, source, stream, dataSourceFactory, mediaItem, sourceFeatures),
            sourceFeatures,
            source.mediaTexts,
            httpDataSourceFactory,
            sourceFeatures.contains(Feature.PROGRESSIVE_SUBTITLE)
        )
    }

    private fun prepareInternal(
        mediaSource: androidx.media3.exoplayer.source.MediaSource,
        exoPlayer: androidx.media3.exoplayer.ExoPlayer,
        params: PlaybackParams,
        audioEffects: Set<AudioEffect>?,
        features: Set<Feature>
    ) {
        Logger.verbose(TAG, "prepareInternal: source=$mediaSource player=$exoPlayer, features=$features")
        // Clearing cancels a pending start-resolution timer from the previous player.
        disposables.clear()
        trackSelection?.let { selection ->
            // software decoders get a lower resolution ceiling
            val ratio = if (features.contains(Feature.VIDEO_HW_DECODER)) 1.0f else 0.7f
            selection.startResolution = params.startResolution
            selection.minResolution = params.minResolution
            selection.maxResolution = (params.maxResolution * ratio).toInt()
            selection.maxBitrate = params.maxBitrate
            // Fixing the start resolution needs a positive start resolution. Otherwise the flag is
            // ignored.
            selection.fixStartResolution = params.startResolution > 0 && params.fixStartResolution
            selection.bitrateFraction = params.bitrateFraction
            selection.minDurationForQualityIncreaseMs = params.minDurationForQualityIncreaseMs
            selection.maxDurationForQualityDecreaseMs = params.maxDurationForQualityDecreaseMs
            selection.trickAudioIntoVideo = features.contains(Feature.TRICK_AUDIO_INTO_VIDEO)
            // In DELEGATE mode the cap follows the currently selected video track, so a re-prepare
            // does not rise above what the user picked.
            if (trackChangeStrategy == TrackChangeStrategy.DELEGATE) {
                val resolution = currentVideoTrackResolutionOf(selectedTrackIds[0])
                if (resolution != null) {
                    selection.maxResolution = resolution
                }
            }
            updateResolutionLimits()
            // When the start resolution is not fixed, load-control overrides are dropped at once
            // instead of after the first frame.
            if (!selection.fixStartResolution) {
                loadControl?.clearOverrides()
            }
        }
        this.exoPlayer = exoPlayer
        playbackParams = params.copy()
        this.audioEffects = audioEffects
        // Seek parameters are applied only when they differ from the default.
        if (params.seekParams != SeekParams.DEFAULT) {
            exoPlayer.setSeekParameters(toSeekParameters(params.seekParams))
        }
        exoPlayer.setMediaSource(mediaSource)
        exoPlayer.prepare()
    }

    private fun configurePlayer(exoPlayer: androidx.media3.exoplayer.ExoPlayer, startPosition: Long) {
        exoPlayer.setVolume(volume)
        exoPlayer.setPlaybackParameters(PlaybackParameters(playbackSpeed))
        surface?.let { exoPlayer.setVideoSurface(it) }
        // Focus is requested before playWhenReady is applied, because the focus result gates it.
        val focus = audioFocusManager.updateAudioFocus(playWhenReady, volume, state)
        notifyRendererDisabledStates(rendererDisabled)
        // When no video track is selected and the current stream is not audio only, playback is
        // moved to the first all-audio-only track set, when one exists.
        if (needsAudioOnlyTrackWorkaround()) {
            val videoTrackId = mediaStreamSource?.selectedTrackIds?.get(0)
            if (videoTrackId == null) {
                val stream = selectedStream
                if (stream == null || !stream.isAudioOnly) {
                    val audioOnlyStream = mediaStreamSource?.trackSets
                        ?.firstOrNull { set -> set.tracks.all { it.isAudioOnly } }
                        ?.tracks?.firstOrNull()
                    if (audioOnlyStream != selectedStream) {
                        selectVideoTrack(null)
                    }
                }
            }
        }
        exoPlayer.setPlayWhenReady(playWhenReady && focus != 0)
        // Both seeks may run. The pending one comes second, so it decides the final position.
        if (startPosition > 0L) {
            exoPlayer.seekTo(startPosition)
        }
        val pendingPosition = pendingSeekPosition
        if (pendingPosition > 0L) {
            exoPlayer.seekTo(pendingPosition)
            pendingSeekPosition = 0L
        }
    }

    private fun releasePlayer() {
        fun detachListeners(player: OxePlayer) {
            player.exoPlayer?.let {
                it.removeListener(player)
                it.removeAnalyticsListener(player)
                it.removeAudioOffloadListener(player)
                it.clearVideoFrameMetadataListener(player)
            }
        }

        detachListeners(this)
        audioSinkSwitch?.reset()
        exoPlayer?.let {
            // The player may already have been released elsewhere, so release is skipped in that
            // case.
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
        // The listener is detached before the control is dropped, so a late speed event does not
        // reach this instance.
        livePlaybackSpeedControl?.setEventListener(null)
        livePlaybackSpeedControl = null
    }

    private fun resetState(hardReset: Boolean = true) {
        prepared = false
        audioFocusManager.reset()
        trackChangeHelper?.release()
        trackChangeHelper = null
        trackChangeStrategy = TrackChangeStrategy.RESTART
        audioProcessorChain = null
        disposables.clear()
        isLowLatencySource = false
        isDashLowLatency = false
        seeking = false
        audioEffects = null
        rendererDisabled.clear()
        liveEdge = null
        contentProtection = null
        selectedContentProtection = null
        // A soft reset (restart, stream switch) keeps lastPlaylist and assertPlaylistStuck. That
        // lets the first playlist loaded after a SOURCE_RESTART be checked against the last one
        // seen before it.
        if (hardReset) {
            updateDimension(null)
            assertPlaylistStuck = false
            lastPlaylist = null
            multiViewFrameMetadataListener = null
            multiViewFrameMetadataHandler.reset()
            cacheTracker?.close()
            cacheTracker = null
            bandwidthMeter = null
        }
    }

    private fun handleSourceRestart(sourceRestart: SourceRestart?) {
        val startPosition: Long
        if (sourceRestart != null) {
            if (sourceRestart.modifiers.isNotEmpty()) {
                mediaStreamSource = mediaStreamSource?.applyModifiers(sourceRestart.modifiers)
            }
            startPosition = sourceRestart.startPosition
            assertPlaylistStuck = sourceRestart.extras["ASSERT_PLAYLIST_STUCK"] == true
            val maxResolution = sourceRestart.extras["DOWNGRADE_MAX_RESOLUTION"] as? Int
            if (maxResolution != null) {
                // The downgraded cap is written into playbackParams, so it stays in force for
                // every later restart and stream switch.
                playbackParams = playbackParams.copy(maxResolution = maxResolution)
            }
            // A missing or non-Boolean AUDIO_OFFLOAD extra reads as false. So a restart without
            // that extra turns offload off if it was on, and reports the change.
            val audioOffload = (sourceRestart.extras["AUDIO_OFFLOAD"] as? Boolean) == true
            if (audioOffload != playbackParams.audioOffload) {
                playbackParams = playbackParams.copy(audioOffload = audioOffload)
                analyticsEventListener?.invoke(AnalyticsEvent.OffloadChanged("TYPE_ENABLED", audioOffload))
            }
        } else {
            assertPlaylistStuck = false
            startPosition = 0L
        }
        // Seek after restart(): the new player exists by then, so seekTo() goes straight to it and
        // is not left pending.
        restart()
        if (startPosition > 0L) {
            seekTo(startPosition)
        }
    }

    /**
     * The player is stopped even when there is no source, and false is returned in that case.
     */
    private fun restart(): Boolean {
        stop(false)
        val source = mediaStreamSource
        if (source == null) {
            Logger.error(TAG, "restart: mediaStreamSource is null")
            return false
        }
        prepare(source, playbackParams, false)
        return true
    }

    private fun updatePlaybackParams(params: PlaybackParams) {
        val selection = trackSelection
        if (selection != null && selection.maxBitrate != params.maxBitrate) {
            // A maxBitrate of zero or below is stored on the selection as 0. playbackParams keeps
            // the raw value.
            selection.maxBitrate = if (params.maxBitrate > 0L) params.maxBitrate else 0L
        }
        playbackParams.maxBitrate = params.maxBitrate
        if (params.seekParams != playbackParams.seekParams) {
            exoPlayer?.setSeekParameters(toSeekParameters(params.seekParams))
            playbackParams.seekParams = params.seekParams
        }
        if (params.peerNetworkParams != playbackParams.peerNetworkParams) {
            // Peer network params are only stored here. They take effect at the next prepare.
            playbackParams.peerNetworkParams = params.peerNetworkParams
        }
    }

    private fun selectAudioTrack(id: String?) {
        val source = mediaStreamSource ?: return
        if (id == null) return
        Logger.error(TAG, "selectAudioTrack : id=$id")
        // The id is recorded before the lookup, so an unknown id is still stored but sends no
        // TrackChanged.
        putSelectedTrackId(1, id)
        val (stream, index) = MediaUtils.findStreamById(source.trackSets, id) ?: return
        val selectedIndex = source.selectedTrackSetIndex
        when (trackChangeStrategy) {
            TrackChangeStrategy.DELEGATE, TrackChangeStrategy.HELPER -> {
                if (index == selectedIndex) {
                    // trackChangeHelper is created on every prepare, so it exists while a source
                    // is playing. checkNotNull throws if that ever fails.
                    val helper = checkNotNull(trackChangeHelper)
                    if (!helper.changeAudioTrack(stream.mediaTrack as AudioTrack)) {
                        Logger.error(TAG, "selectAudioTrack : ChangeAudioTrack failed")
                    }
                } else {
                    // switching between track sets is only done when both sets are audio only
                    val currentTracks = source.trackSets[selectedIndex].tracks.takeIf { it.isNotEmpty() } ?: return
                    if (!currentTracks.all { it.isAudioOnly }) return
                    val targetTracks = source.trackSets[index].tracks.takeIf { it.isNotEmpty() } ?: return
                    if (!targetTracks.all { it.isAudioOnly }) return
                    // Both non-empty and all-audio-only track sets are required. Otherwise the
                    // request is dropped with no event, although the id was already recorded.
                    switchTrackSet(stream, index)
                }
            }
            else -> switchTrackSet(stream, index)
        }
        putSelectedTrackSetIndex(index)
        notifyTrackChanged(1, id)
    }

    /**
     * Viewport limits apply only while a surface exists. Without one, -1 is passed for both sides.
     */
    private fun updateResolutionLimits(useViewport: Boolean = surface != null) {
        val selection = trackSelection ?: return
        if (useViewport) {
            val width = viewportWidth
            if (width > 0 && viewportHeight > 0) {
                selection.maxViewportWidth = width
                selection.maxViewportHeight = viewportHeight
            } else {
                val size = deviceSize
                // When no viewport size is known, the shorter display side is used for both
                // limits. Example: a 1080x2340 display gives 1080x1080. With the 1920x1080
                // fallback it also gives 1080.
                val length = min(size.x, size.y)
                selection.maxViewportWidth = length
                selection.maxViewportHeight = length
            }
        } else {
            selection.maxViewportWidth = -1
            selection.maxViewportHeight = -1
        }
    }

    private fun selectCustomTrack(id: String?) {
        putSelectedTrackId(3, id)
        notifyTrackChanged(3, id)
    }

    private fun selectTextTrack(id: String?) {
        putSelectedTrackId(2, id)
        // A null id is recorded but sends no event.
        if (id == null) return
        val source = mediaStreamSource ?: return
        val text = source.mediaTexts?.firstOrNull { it.id == id }
        // An id not found among mediaTexts is treated as embedded.
        val sideloaded = text != null && !text.embedded
        trackChangeHelper?.changeTextTrack(id, sideloaded)
        notifyTrackChanged(2, id)
    }

    private fun checkPlaylistStuck(playlist: androidx.media3.exoplayer.hls.playlist.HlsMediaPlaylist): Boolean {
        fun describe(hlsPlaylist: androidx.media3.exoplayer.hls.playlist.HlsMediaPlaylist): String {
            return StringBuilder().append('#').append(hlsPlaylist.mediaSequence).append(if (hlsPlaylist.hasEndTag) " ENDED" else "").toString()
        }

        // This check runs once: it does nothing without a previous playlist or a pending
        // assertion, and it clears the assertion before comparing. Later playlists are then stored
        // without being checked.
        val last = lastPlaylist ?: return false
        if (!assertPlaylistStuck) return false
        assertPlaylistStuck = false
        val diff = playlist.mediaSequence - last.mediaSequence
        // The playlist counts as stuck when k went backwards, or when k stayed equal without o
        // changing from false to true. Example: last k=100 with o false, new k=100 with o true
        // gives "restored". The same values with o false in both give "stuck", and k=99 also gives
        // "stuck".
        if (diff <= 0L && (diff != 0L || last.hasEndTag || !playlist.hasEndTag)) {
            Logger.error(TAG, "Playlist still stuck! curr= ${describe(playlist)}, last${describe(last)}")
            val error = ExoPlaybackException.createForSource(
                ExtendedHlsPlaylistTracker.PlaylistRefreshException(playlist.baseUri.toUri(), true),
                2000
            )
            // A stuck playlist is reported as an error and playback is hard-stopped. Returning
            // true keeps it out of lastPlaylist.
            handlePlayerError(error)
            stop()
            return true
        }
        Logger.error(TAG, "Playlist restored! (from stuck)")
        return false
    }

    private fun selectVideoTrack(id: String?) {
        Logger.error(TAG, "selectVideoTrack: id=$id")
        val source = mediaStreamSource ?: return
        putSelectedTrackId(0, id)
        if (id != null) {
            val found = MediaUtils.findStreamById(source.trackSets, id)
            if (found == null) {
                Logger.error(TAG, "selectVideoTrack: no id matched")
                return
            }
            val (stream, index) = found
            val selectedIndex = source.selectedTrackSetIndex
            when (trackChangeStrategy) {
                TrackChangeStrategy.DELEGATE -> {
                    if (index != selectedIndex) {
                        Logger.error(TAG, "selectVideoTrack: change different group")
                        switchTrackSet(stream, index)
                    } else {
                        // Delegated selection pins the adaptive selection to the track's
                        // resolution. A track without a positive resolution clears the pin (0).
                        val resolution: Int? = (stream.mediaTrack as? VideoTrack)?.resolution
                        val videoTrack = stream.mediaTrack as? VideoTrack ?: return
                        Logger.error(TAG, "selectVideoTrack: Delegate videoTrack=$videoTrack")
                        trackChangeHelper?.setVideoTrack(videoTrack, true)
                        if (resolution != null && resolution > 0) {
                            trackSelection?.fixedResolution = resolution
                        } else {
                            trackSelection?.fixedResolution = 0
                        }
                    }
                }
                TrackChangeStrategy.HELPER -> {
                    if (trackChangeHelper == null) {
                        switchTrackSet(stream, index)
                    } else if (index != selectedIndex) {
                        Logger.error(TAG, "selectVideoTrack: trackChangeHelper change different group [$index, $selectedIndex] ")
                        switchTrackSet(stream, index)
                    } else {
                        val videoTrack = stream.mediaTrack as? VideoTrack ?: return
                        val helper = checkNotNull(trackChangeHelper)
                        // If the helper cannot switch in place, the stream is re-prepared.
                        if (!helper.changeVideoTrack(videoTrack)) {
                            switchStream(stream)
                        }
                    }
                }
                else -> switchTrackSet(stream, index)
            }
            putSelectedTrackSetIndex(index)
        } else {
            // Clearing the video selection also removes any pinned resolution.
            trackSelection?.fixedResolution = 0
            if (needsAudioOnlyTrackWorkaround()) {
                val stream = source.trackSets
                    .firstOrNull { set -> set.tracks.all { it.isAudioOnly } }
                    ?.tracks?.firstOrNull()
                if (stream != null) {
                    switchStream(stream)
                    val found = MediaUtils.findStreamById(source.trackSets, stream.id)
                    if (found != null) {
                        putSelectedTrackSetIndex(found.second)
                    }
                }
            }
        }
        notifyTrackChanged(0, id)
    }

    private fun selectContentProtectionOf(protection: ContentProtection?, protections: List<ContentProtection>?): ContentProtection? {
        if (protection != null) return protection
        val preferred = preferredProtectionOf(protections)
        if (preferred != null) return preferred
        return protections?.firstOrNull {
            it.protectionSystem == ProtectionSystem.SECURE_LIVE_GDA || it.protectionSystem == ProtectionSystem.SECURE_LIVE_SMP
        }
    }

    private fun dimensionOf(stream: Track, dimension: MediaDimension?): MediaDimension? {
        return MediaUtils.dimensionOf(stream, dimension)
    }

    private fun updateDimension(dimension: MediaDimension?) {
        // Equal dimensions send no event, and null is stored but never dispatched.
        if (this.dimension == dimension) return
        this.dimension = dimension
        if (dimension != null) {
            dispatchEvent(PlayerEvent.DimensionChanged(dimension))
        }
    }

    private fun createMediaSource(
        context: Context,
        source: PlaybackSource,
        stream: Track,
        dataSourceFactory: androidx.media3.datasource.DataSource.Factory,
        mediaItem: androidx.media3.common.MediaItem,
        features: Set<Feature>
    ): androidx.media3.exoplayer.source.MediaSource {
        val drmSessionManager = drmSessionManagerOf(context, source.features)
        // This has a side effect on player state: building a low-latency source picks the
        // track-change strategy (DELEGATE for DASH, HELPER otherwise) and marks the source as low
        // latency.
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
        val cmcdFactory = cmcdConfigurationFactoryOf(source)
        val mediaSource: androidx.media3.exoplayer.source.BaseMediaSource = when (stream.protocol) {
            MediaStreamProtocol.HLS -> {
                val playlistTrackerFactory = playlistTrackerFactoryOf(stream, source)
                val minDelayMs: Long
                val maxDelayMs: Long
                val meta = source.mediaMeta
                // Only live time-machine HLS passes the 5000 and 10000 ms delays to the parser.
                // Everything else passes 0.
                if (source.isLive && meta != null && meta.isTimeMachine) {
                    minDelayMs = 5000L
                    maxDelayMs = 10000L
                } else {
                    minDelayMs = 0L
                    maxDelayMs = 0L
                }
                val hlsOption = source.options.filterIsInstance<HlsOption>().firstOrNull()
                val hlsOptionEnabled = hlsOption?.isEnabled ?: false
                val reportManifestLoaded = features.contains(Feature.REPORT_HLS_MANIFEST_LOADED)
                val factory = HlsMediaSource.Factory(dataSourceFactory)
                    .setAllowChunklessPreparation(source.features.contains(Feature.CHUNKLESS_PREPARATION))
                    .setPlaylistTrackerFactory(playlistTrackerFactory)
                    .setDrmSessionManagerProvider(drmSessionManager)
                val parserFactory = HlsPlaylistParserFactory(
                    source.features,
                    if (playbackParams.useResolutionRange && playbackParams.minResolution > 0) {
                        IntRange(playbackParams.minResolution, playbackParams.maxResolution)
                    } else {
                        null
                    },
                    playbackParams.startResolution,
                    minDelayMs,
                    maxDelayMs,
                    playbackParams.liveParams.hlsPartEnabled,
                    hlsOptionEnabled,
                    if (reportManifestLoaded) capturePlaylistSink else null
                )
                val parsingFactory = factory.setPlaylistParserFactory(parserFactory)
                if (cmcdFactory != null) {
                    parsingFactory.setCmcdConfigurationFactory(cmcdFactory)
                }
                loadErrorPolicy?.let { parsingFactory.setLoadErrorHandlingPolicy(it) }
                parsingFactory.createMediaSource(mediaItem)
            }
            MediaStreamProtocol.DASH -> {
                val factory = DashMediaSource.Factory(dataSourceFactory).setDrmSessionManagerProvider(drmSessionManager)
                if (cmcdFactory != null) {
                    factory.setCmcdConfigurationFactory(cmcdFactory)
                }
                val manifestStream = source.preloadedManifest?.manifestStreams?.get(stream.uri.toString())
                // A preloaded manifest is used only for VOD. The stream is rewound when possible
                // because the same stream may be parsed again on a later prepare. If parsing
                // fails, the source falls back to loading the manifest over the network.
                if (manifestStream != null && !source.isLive) {
                    val parser = TransformingDashManifestParser(transformers = listOf(DashManifestTransformer()))
                    val parsingFactory = factory.setManifestParser(parser)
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
                val factory = androidx.media3.exoplayer.source.ProgressiveMediaSource.Factory(dataSourceFactory).setDrmSessionManagerProvider(drmSessionManager)
                if (cmcdFactory != null) {
                    factory.setCmcdConfigurationFactory(cmcdFactory)
                }
                factory.createMediaSource(mediaItem)
            }
        }
        return mediaSource
    }

    private fun switchTrackSet(stream: Track, index: Int) {
        val source = mediaStreamSource ?: return
        // Switching to another track set prefers that set's first adaptive track, so adaptation
        // keeps working. The requested stream is used only when the set has no adaptive track or
        // the index is out of range.
        val tracks = source.trackSets.getOrNull(index)?.tracks
        val adaptiveStream = if (tracks != null && tracks.size > 0) {
            tracks.firstOrNull { it.mediaTrack?.isAdaptive == true }
        } else {
            null
        }
        switchStream(adaptiveStream ?: stream)
    }

    private fun switchStream(stream: Track) {
        val source = mediaStreamSource ?: return
        val position = if (source.isLive) {
            val meta = source.mediaMeta
            // For time-machine live content known to be behind the live edge, the current position
            // is kept. Otherwise (liveEdge true or unknown, or not time-machine) Long.MAX_VALUE is
            // used, which means no seek, so the new player starts at its default position.
            if (meta != null && meta.isTimeMachine && liveEdge == false) currentPosition else Long.MAX_VALUE
        } else {
            currentPosition
        }
        prepare(source.copy(selectedTrack = stream), playbackParams, false)
        // Long.MAX_VALUE is the "no explicit position" marker here. It also matches the marker
        // seekTo() treats as "go to default position".
        if (position != Long.MAX_VALUE) {
            seekTo(position)
        }
    }

    private fun updateRendererDisabled(rendererType: Int, disabled: Boolean) {
        val exoPlayer = exoPlayer ?: return
        val selector = trackSelector ?: return
        // Every renderer of the given type is updated. A type of -1 matches none.
        for (rendererIndex in 0 until exoPlayer.rendererCount) {
            if (rendererType != -1 && exoPlayer.getRendererType(rendererIndex) == rendererType) {
                selector.setParameters(selector.buildUponParameters().setRendererDisabled(rendererIndex, disabled).build())
            }
        }
    }

    private fun clearLoadControlOverrides() {
        val selection = trackSelection
        if (selection != null && selection.fixStartResolution) {
            // Three seconds after a first frame, fixed start resolution is released to adaptive
            // selection. The task sits in `disposables`, so a prepare or reset before it fires
            // cancels it.
            disposables += Schedulers.runDelayedMillis(3000L) {
                Logger.verbose(TAG, "change `TrackSelection` strategy, `ADAPTIVE`")
                trackSelection?.fixStartResolution = false
                loadControl?.clearOverrides()
            }
        }
    }

    private fun cmcdConfigurationFactoryOf(source: PlaybackSource): androidx.media3.exoplayer.upstream.CmcdConfiguration.Factory? {
        val cmcdOption = source.options.filterIsInstance<CmcdOption>().firstOrNull() ?: return null
        // CMCD is enabled when the option is enabled, unless the source has the P2P feature and
        // contains a P2P track.
        val enabled = cmcdOption.isEnabled && (!source.features.hasFeature(Feature.P2P) ||
            MediaUtils.findStream(source.trackSets) { it.isP2pStream() } == null)
        return if (enabled) {
            androidx.media3.exoplayer.upstream.CmcdConfiguration.Factory { _ ->
                val meta = source.mediaMeta
                val sessionId = meta?.sessionId
                androidx.media3.exoplayer.upstream.CmcdConfiguration(
                    sessionId,
                    source.mediaMeta?.contentId ?: "",
                    CMCD_REQUEST_CONFIG,
                    1
                )
            }
        } else {
            null
        }
    }

    private fun updateVolumeMultiplier(multiplier: Float) {
        if (volumeMultiplier == multiplier) return
        volumeMultiplier = multiplier
        exoPlayer?.setVolume(volume * multiplier)
    }

    private fun stop(hardReset: Boolean) {
        Logger.error(TAG, "stop: hardReset=$hardReset")
        exoPlayer?.stop()
        resetState(hardReset)
    }

    private fun createPlayer(
        params: PlaybackParams,
        bandwidthMeter: androidx.media3.exoplayer.upstream.DefaultBandwidthMeter,
        audioSink: AudioSinkConfig?,
        audioProcessorChain: AudioSinkProcessorChain? = null,
        features: Set<Feature>
    ): androidx.media3.exoplayer.ExoPlayer {
        Logger.error(TAG, "createPlayer: params =$params, audioSink = $audioSink")
        // The previous sink switch and player are released here too, so createPlayer() can be
        // called without releasePlayer() first.
        audioSinkSwitch?.reset()
        exoPlayer?.release()
        val selection = TrackSelectionAdaptive().also { trackSelection = it }
        val (baseLoadControl, trackSelectionFactory) = createLoadControl(params, selection)
        val overridableLoadControl = OverridableLoadControl(baseLoadControl).also { loadControl = it }
        val selector = PrismTrackSelector(context, trackSelectionFactory)
        val builder = selector.G().n1(true)
        // Dolby Vision is preferred only when the device supports it and the current dimension
        // reports it. Otherwise the configured preferred MIME types apply.
        if (isDolbyVisionSupported && dimension?.hdrType == HdrType.DOLBY_VISION) {
            builder.setPreferredVideoMimeType("video/dolby-vision")
        } else if (params.preferredVideoMimeTypes.isNotEmpty()) {
            val mimeTypes = params.preferredVideoMimeTypes.toTypedArray()
            builder.setPreferredVideoMimeTypes(*mimeTypes)
        }
        val parametersBuilder = builder.setPreferredAudioMimeType("audio/eac3-joc")
            .R(1)
            .setAudioOffloadPreferences(
                androidx.media3.common.TrackSelectionParameters.AudioOffloadPreferences.Builder()
                    .setAudioOffloadMode(if (params.audioOffload) 1 else 0)
                    .setIsGaplessSupportRequired(false)
                    .setIsSpeedChangeSupportRequired(false)
                    .build()
            )
        selector.setParameters((parametersBuilder as androidx.media3.exoplayer.trackselection.DefaultTrackSelector.Parameters.Builder).build())
        val sinkSwitch = if (audioSink == null) {
            null
        } else {
            AudioSinkSwitch().apply { setAudioSink(UndeadAudioSink(audioSink)) }
        }
        trackSelector = selector
        audioSinkSwitch = sinkSwitch
        this.features = features
        val factory = ExtendedRenderersFactory(
            context,
            analyticsEventListener,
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
        // The speed control posts its events on the player looper.
        val speedControl = ExtendedLivePlaybackSpeedControl(handler = Handler(looper))
        speedControl.setEventListener(livePlaybackSpeedControlEvent)
        livePlaybackSpeedControl = speedControl
        val player = androidx.media3.exoplayer.ExoPlayer.Builder(context, factory)
            .setTrackSelector(selector)
            .setLoadControl(overridableLoadControl)
            .setBandwidthMeter(bandwidthMeter)
            .setUsePlatformDiagnostics(false)
            .setLooper(looper)
            .setClock(com.naver.prismplayer.media3.common.util.DebugClock(analyticsEventListener))
            .setLivePlaybackSpeedControl(speedControl)
            .build()
        // The processor chain needs the playback looper, which exists only after the player is
        // built.
        audioProcessorChain?.setPlaybackLooper(player.playbackLooper)
        attachListeners(player)
        return player
    }

    private fun withSideloadedTexts(
        mediaSource: androidx.media3.exoplayer.source.MediaSource,
        features: Set<Feature>,
        mediaTexts: List<MediaText>?,
        httpDataSourceFactory: HttpDataSource.Factory,
        progressive: Boolean
    ): androidx.media3.exoplayer.source.MediaSource {
        if (mediaTexts.isNullOrEmpty()) return mediaSource
        // Only non-embedded texts with a URI are sideloaded. If there are none, the original
        // source is returned unchanged.
        val sideloadedTexts = mediaTexts.filter { !it.embedded && it.uri != null }
        if (sideloadedTexts.isEmpty()) return mediaSource
        val dataSourceFactory = DataSourceFactories.createDefault(
            context,
            interceptors = dataInterceptors,
            features = features,
            httpDataSourceFactory = httpDataSourceFactory
        )
        val textSources = sideloadedTexts.map { mediaText ->
            if (progressive) {
                val format = Format.Builder()
                    .setSampleMimeType(mediaText.mimeType ?: "text/vtt")
                    .setLanguage(mediaText.language)
                    .setSelectionFlags(4)
                    .setId(mediaText.id)
                    .build()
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
                val textSource = androidx.media3.exoplayer.source.ProgressiveMediaSource.Factory(
                    dataSourceFactory,
                    extractorFactory,
                    androidx.media3.exoplayer.drm.DefaultDrmSessionManagerProvider(),
                    androidx.media3.exoplayer.upstream.DefaultLoadErrorHandlingPolicy(2),
                    1048576
                ).createMediaSource(androidx.media3.common.MediaItem.fromUri(mediaText.uri!!))
                textSource.addEventListener(handler, object : MediaSourceEventListener {})
                textSource
            } else {
                val subtitleConfiguration = androidx.media3.common.MediaItem.SubtitleConfiguration.Builder(mediaText.uri!!)
                    .setId(mediaText.id)
                    .setMimeType(mediaText.mimeType ?: "text/vtt")
                    .setLanguage(mediaText.language)
                    .setSelectionFlags(4)
                    .build()
                androidx.media3.exoplayer.source.SingleSampleMediaSource.Factory(dataSourceFactory)
                    .createMediaSource(subtitleConfiguration, -9223372036854775807L)
            }
        }
        return if (textSources.isNotEmpty()) {
            // The main source comes first in the merged source, followed by the text sources in
            // mediaTexts order.
            MergingMediaSource(*(listOf(mediaSource) + textSources).toTypedArray())
        } else {
            mediaSource
        }
    }

    private fun createLoadControl(
        params: PlaybackParams,
        trackSelection: TrackSelectionAdaptive
    ): Pair<androidx.media3.exoplayer.LoadControl, androidx.media3.exoplayer.trackselection.ExoTrackSelection.Factory> {
        Logger.debug(TAG, "create '${params.trackSelectionType.name}' TrackSelection")
        val loadControl = androidx.media3.exoplayer.DefaultLoadControl.Builder()
            .setBufferDurationsMs(params.minBufferMs, params.maxBufferMs, params.bufferForPlaybackMs, params.bufferForPlaybackAfterRebufferMs)
            .build()
        return loadControl to createTrackSelectionFactory(params, trackSelection)
    }

    private fun currentVideoTrackResolutionOf(id: String?): Int? {
        val source = mediaStreamSource ?: return null
        if (id == null) return null
        val found = MediaUtils.findStreamById(source.trackSets, id)
        if (found == null) {
            Logger.error(TAG, "currentVideoTrackResolutionOf: no id matched")
            return null
        }
        val resolution: Int? = (found.first.mediaTrack as? VideoTrack)?.resolution
        return if (resolution != null && resolution > 0) resolution else null
    }

    private fun trackChangeHelperOf(
        source: PlaybackSource,
        trackSelector: androidx.media3.exoplayer.trackselection.DefaultTrackSelector?
    ): TrackChangeHelper {
        val videoTrackId = source.selectedTrackIds[0]
        val videoTrack = if (videoTrackId != null) {
            MediaUtils.findStream(source.trackSets) { it.id == videoTrackId }?.mediaTrack as? VideoTrack
        } else {
            null
        }
        val audioTrackId = source.selectedTrackIds[1]
        val audioTrack = if (audioTrackId != null) {
            MediaUtils.findStream(source.trackSets) { it.id == audioTrackId }?.mediaTrack as? AudioTrack
        } else {
            null
        }
        return TrackChangeHelper(videoTrack, audioTrack, trackSelector, isDolbyVisionSupported)
    }

    private fun findDashLowLatencyStream(source: PlaybackSource): Track? {
        return MediaUtils.findStream(source.trackSets) { it.isLowLatency && it.protocol == MediaStreamProtocol.DASH }
    }

    internal fun updatePlayWhenReady(
        playWhenReadyByAudioFocus: Boolean,
        playWhenReady: Boolean = this.playWhenReady,
        by: String = ""
    ) {
        Logger.error(
            TAG,
            "updatePlayWhenReady: playWhenReadyByAudioFocus=$playWhenReadyByAudioFocus, playWhenReady=$playWhenReady, by=`$by`"
        )
        // Playback runs only when both the focus decision and the user's playWhenReady allow it.
        exoPlayer?.setPlayWhenReady(playWhenReadyByAudioFocus && playWhenReady)
    }

    internal fun findLowLatencyStream(source: PlaybackSource): Track? {
        val selected = source.selectedTrack
        // Search order: the selected track if it is low latency, then a low-latency adaptive track
        // when the selected one is adaptive, then the selected video id's track, then a
        // low-latency track of the same resolution, then any low-latency track. Example: a
        // selected 720 non-LL video track leads to the LL track with resolution 720.
        if (selected != null && selected.isLowLatency) return selected
        if (selected != null && selected.mediaTrack?.isAdaptive == true) {
            val stream = MediaUtils.findStream(source.trackSets) { it.isLowLatency && it.mediaTrack?.isAdaptive == true }
            if (stream != null) return stream
        }
        val videoTrackId = source.selectedTrackIds[0]
        val selectedTrackStream = MediaUtils.findStream(source.trackSets) { it.id == videoTrackId }
        if (selectedTrackStream != null && selectedTrackStream.isLowLatency) return selectedTrackStream
        val resolution = (selectedTrackStream?.mediaTrack as? VideoTrack)?.resolution ?: 0
        if (resolution > 0) {
            val stream = MediaUtils.findStream(source.trackSets) {
                it.isLowLatency && (it.mediaTrack as? VideoTrack)?.resolution == resolution
            }
            if (stream != null) return stream
        }
        return MediaUtils.findStream(source.trackSets) { it.isLowLatency }
    }

    override fun onLoadStarted(
        eventTime: AnalyticsListener.EventTime,
        loadEventInfo: LoadEventInfo,
        mediaLoadData: MediaLoadData
    ) {
        Logger.info()
        analyticsEventListener?.invoke(AnalyticsEvent.LoadStarted(loadInfoOf(eventTime, loadEventInfo, mediaLoadData, cacheTracker)))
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
        // Spatial audio is flagged for E-AC-3 JOC and AC-4 input formats.
        audioProcessorChain?.setSpatialAudio(format.sampleMimeType == "audio/eac3-joc" || format.sampleMimeType == "audio/ac4")
        handleInputFormatChanged(1, format)
    }

    override fun onTracksChanged(tracks: Tracks) {
        val selector = trackSelector ?: return
        trackChangeHelper?.handleTracksChanged(selector, tracks) { bundle ->
            if (bundle.isEmpty() || !bundle.isAdaptive) {
                trackChangeStrategy = TrackChangeStrategy.RESTART
            }
            when (trackChangeStrategy) {
                TrackChangeStrategy.HELPER -> trackChangeHelper?.applyPendingChange()
                // Low-latency DASH re-applies the stored video and audio selections once, after
                // the first tracks change. The flag is cleared first so the re-selection does not
                // run again. A stream switch inside it re-prepares, which clears the flag anyway.
                TrackChangeStrategy.DELEGATE -> if (isDashLowLatency) {
                    isDashLowLatency = false
                    val videoTrackId = selectedTrackIds[0]
                    val audioTrackId = selectedTrackIds[1]
                    selectVideoTrack(videoTrackId)
                    selectAudioTrack(audioTrackId)
                }
                else -> {}
            }
            dispatchEvent(PlayerEvent.TracksChanged(bundle))
        }
    }

    override fun onAudioSinkError(eventTime: AnalyticsListener.EventTime, audioSinkError: Exception) {
        analyticsEventListener?.invoke(AnalyticsEvent.AudioSinkError(audioSinkError))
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
        analyticsEventListener?.invoke(AnalyticsEvent.LoadCompleted(loadInfoOf(eventTime, loadEventInfo, mediaLoadData, cacheTracker)))
    }

    override fun onAudioDecoderInitialized(
        eventTime: AnalyticsListener.EventTime,
        decoderName: String,
        initializedTimestampMs: Long,
        initializationDurationMs: Long
    ) {
        handleDecoderInitialized(1, eventTime, decoderName, initializationDurationMs)
    }

    override fun sendAction(action: Action) {
        when (action.name) {
            "RELEASE_AUDIO_FOCUS" -> {
                audioFocusManager.reset()
                // The replacement manager is built without playerConfig.
                audioFocusManager = AudioFocusManager(context, audioFocusOwner, null)
            }
            "DIMENSION_REQUIRE" -> {
                val sourceDimension = mediaStreamSource?.dimension ?: return
                val newDimension = selectedStream?.let { MediaUtils.dimensionOf(it, sourceDimension) }
                Logger.error(TAG, "DIMENSION_REQUIRE dimension =$newDimension")
                if (newDimension != null) {
                    // The event is re-sent even when the dimension is unchanged, because
                    // updateDimension() ignores equal values.
                    if (dimension == newDimension) {
                        dispatchEvent(PlayerEvent.DimensionChanged(newDimension))
                    } else {
                        updateDimension(newDimension)
                    }
                }
            }
            "LIVE_EDGE" -> liveEdge = action.value as? Boolean
            "SOURCE_RESTART" -> handleSourceRestart(action.value as? SourceRestart)
            "LIVE_LATENCY_CHANGED" -> {
                val mode = action.value as? LiveLatencyMode
                if (mode != null) {
                    liveLatencyMode = mode
                }
            }
            "PEER_NETWORK_URI_RESOLVER" -> peerUriResolver = action.value as? androidx.media3.datasource.ResolvingDataSource.Resolver
            "PLAYBACK_PARAMS" -> {
                val params = action.value as? PlaybackParams
                if (params != null) {
                    updatePlaybackParams(params)
                }
            }
            "MULTIVIEW_FRAME_METADATA" -> multiViewFrameMetadataListener = action.value as? MultiViewFrameMetadataListener
            "PEER_NETWORK_LOAD_ERROR_HANDLING_POLICY" ->
                loadErrorPolicy = action.value as? androidx.media3.exoplayer.upstream.LoadErrorHandlingPolicy
            "VIEWPORT_SIZE_CHANGED" -> {
                val size = action.value
                if (size is Point) {
                    viewportWidth = size.x
                    viewportHeight = size.y
                    updateResolutionLimits()
                }
            }
            else -> {}
        }
    }

    override val selectedTrackIds: Map<Int, String>
        get() = mediaStreamSource?.selectedTrackIds ?: emptyMap()

    override fun onVideoFrameAboutToBeRendered(
        presentationTimeUs: Long,
        releaseTimeNs: Long,
        format: Format,
        mediaFormat: MediaFormat?
    ) {
        multiViewFrameMetadataHandler.onVideoFrameAboutToBeRendered(presentationTimeUs, releaseTimeNs, format)
    }

    override fun onOffloadedPlayback(offloadedPlayback: Boolean) {
        Logger.error(TAG, "[onOffloadedPlayback] $offloadedPlayback")
        val listener = analyticsEventListener ?: return
        listener.invoke(AnalyticsEvent.OffloadChanged("TYPE_SCHEDULING", offloadedPlayback))
    }

    override fun onPlayerError(error: PlaybackException) {
        handlePlayerError(error)
    }

    override fun onSleepingForOffloadChanged(sleepingForOffload: Boolean) {
        Logger.error(TAG, "[onSleepingForOffloadChanged] $sleepingForOffload")
        val listener = analyticsEventListener ?: return
        listener.invoke(AnalyticsEvent.OffloadChanged("TYPE_SLEEPING", sleepingForOffload))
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
        analyticsEventListener?.invoke(
            AnalyticsEvent.LoadError(loadInfoOf(eventTime, loadEventInfo, mediaLoadData, cacheTracker, error))
        )
    }

    override fun onVideoSizeChanged(videoSize: VideoSize) {
        if (videoSize == VideoSize.UNKNOWN) return
        handleVideoSizeChanged(videoSize.width, videoSize.height, videoSize.unappliedRotationDegrees, videoSize.pixelWidthHeightRatio)
    }

    override val bufferedPosition: Long
        get() = if (prepared) exoPlayer?.bufferedPosition ?: 0L else currentPosition

    override val contentDuration: Long
        get() = duration

    override val contentPosition: Long
        get() = currentPosition

    override val currentPosition: Long
        get() {
            if (prepared) {
                var position = 0L
                // Example: with duration 60000, a raw position of 60350 reports 60000 and -20
                // reports 0. When unprepared, the last cached value is returned.
                if (duration > 0L) {
                    exoPlayer?.let { position = it.currentPosition.coerceAtLeast(0L).coerceAtMost(duration) }
                } else {
                    exoPlayer?.let { position = it.currentPosition.coerceAtLeast(0L) }
                }
                positionCache = position
            }
            return positionCache
        }

    override val duration: Long
        get() {
            if (prepared) {
                // While prepared without a player this reads 0.
                durationCache = exoPlayer?.duration ?: 0L
            }
            return durationCache
        }

    override fun selectTrack(type: Int, id: String?) {
        val source = mediaStreamSource
        // Requests in IDLE or FINISHED, or without a source, are only logged.
        if (source != null && state != Player.State.IDLE && state != Player.State.FINISHED) {
            when (type) {
                0 -> selectVideoTrack(id)
                1 -> selectAudioTrack(id)
                2 -> selectTextTrack(id)
                3 -> selectCustomTrack(id)
            }
            return
        }
        Logger.error(TAG, "selectTrack: mediaStreamSource = ${mediaStreamSource == null}, state == $state")
    }

    override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) {
        dispatchEvent(PlayerEvent.PlaybackSpeedChanged(playbackParameters.speed))
    }

    override fun onDownstreamFormatChanged(
        eventTime: AnalyticsListener.EventTime,
        mediaLoadData: MediaLoadData
    ) {
        val format = mediaLoadData.trackFormat ?: return
        Logger.error(TAG, "downstream-changed: ${format.width}x${format.height}, buffer-duration: ${eventTime.totalBufferedDurationMs}")
        val listener = analyticsEventListener
        if (listener != null) {
            val mediaTrack = qualityTrackOf(format, mediaLoadData.trackType) ?: return
            listener.invoke(AnalyticsEvent.DownstreamFormatChanged(mediaTrack, mediaLoadData.mediaStartTimeMs, mediaLoadData.mediaEndTimeMs, eventTime.totalBufferedDurationMs))
        }
    }

    override fun onUpstreamDiscarded(
        eventTime: AnalyticsListener.EventTime,
        mediaLoadData: MediaLoadData
    ) {
        val format = mediaLoadData.trackFormat ?: return
        Logger.error(TAG, "upstream-discarded: ${format.width}x${format.height}, buffer-duration=${eventTime.totalBufferedDurationMs}")
    }

    override fun setRendererDisabled(type: Int, disabled: Boolean) {
        // The flag is recorded even without a player, but no event is sent then. resetState()
        // clears these flags on every prepare and stop.
        rendererDisabled[type] = disabled
        if (exoPlayer == null) return
        updateRendererDisabled(type.fromMediaCode(), disabled)
        dispatchEvent(PlayerEvent.RendererDisabledChanged(disabled, type))
    }

    override fun isRendererDisabled(type: Int): Boolean {
        return rendererDisabled[type] ?: false
    }

    override fun onCues(cueGroup: CueGroup) {
        handleTextOutput(cueGroup.cues)
    }

    override fun prepare(mediaStreamSource: PlaybackSource, playbackParams: PlaybackParams, reset: Boolean) {
        // An empty source is rejected before anything is torn down, so the current player keeps
        // running.
        if (mediaStreamSource.trackSets.isEmpty()) {
            dispatchEvent(PlayerEvent.Error(IllegalArgumentException("Source Error")))
            return
        }
        if (reset) {
            renderedFirstFrame = false
            positionCache = 0L
            durationCache = 0L
        }
        // Capture the effects before resetState(), which sets audioEffects to null. Without this
        // copy, effects set by the caller would be lost on every prepare and restart.
        var effects = audioEffects
        // Soft prepares (reset == false) keep the dimension, the bandwidth meter and the
        // multi-view state. Only a reset prepare also clears the first-frame flag and the position
        // and duration caches.
        resetState(reset)
        releasePlayer()
        // If no stream can be chosen, this returns silently after the old player has already been
        // released. No error event is sent.
        var stream = selectStream(mediaStreamSource) ?: return
        Logger.error(
            TAG,
            "prepare : selectedStream #id = ${stream.id} #uri = ${stream.uri} features=${mediaStreamSource.features}"
        )
        this.playbackParams = playbackParams
        selectedStream = stream
        this.mediaStreamSource = mediaStreamSource
        val sourceFeatures = mediaStreamSource.features
        features = sourceFeatures
        state = Player.State.PREPARING
        // A cache key in the playback params takes precedence over the source's own cache key.
        val cacheKey = playbackParams.cacheKey ?: mediaStreamSource.cacheKey
        val startPosition = mediaStreamSource.startPosition
        val secureVodProtection = stream.contentProtections?.firstOrNull { it.protectionSystem == ProtectionSystem.SECURE_VOD }
        // downloaded secure VOD files are played back as HLS
        if (secureVodProtection != null && MediaStreamProtocol.of(stream.uri) == MediaStreamProtocol.FILE) {
            val path = stream.uri.path
            stream = stream.copy(
                uri = ("https:/" + (path ?: "")).replace(".zip", ".m3u8", true).toUri(),
                protocol = MediaStreamProtocol.HLS
            )
        }
        // The bandwidth meter survives soft resets, so bitrate estimates carry over across
        // restarts and track switches. A hard reset drops it.
        val meter = bandwidthMeter ?: getOrCreateBandwidthMeter(context).also { bandwidthMeter = it }
        cacheTracker?.close()
        cacheTracker = null
        val sequenceCacheKey = cacheKey ?: mediaStreamSource.mediaMeta?.contentId
        // Without a cache key or content id, or with an empty one, no CacheKeyTracker is created,
        // and load events carry no cache tracker.
        if (sequenceCacheKey != null && sequenceCacheKey.length != 0) {
            val cache = sequenceCacheOf(sequenceCacheKey, Feature.MEDIA_SEQUENCE_CACHE_KEY.containsFeature(mediaStreamSource.features))
            cacheTracker = CacheKeyTracker(cache)
        }
        val selectedTrack = mediaStreamSource.selectedTrack
        // P2P timeouts are chosen from the source's selectedTrack, which can differ from `stream`
        // when low-latency selection picked another track.
        val p2pStream = selectedTrack != null && selectedTrack.isP2pStream()
        val httpDataSourceFactory = HttpDataSourceFactories.create(
            context,
            cacheTracker = cacheTracker,
            connectTimeoutMs = if (p2pStream) playbackParams.peerNetworkParams.connectTimeoutMs else playbackParams.connectTimeoutMs,
            readTimeoutMs = if (p2pStream) playbackParams.peerNetworkParams.readTimeoutMs else playbackParams.readTimeoutMs,
            useCronet = sourceFeatures.contains(Feature.CRONET_SUPPORT)
        )
        if (cacheKey != null) {
            PrismPlayerCache.markUsed(cacheKey)
        }
        // Protection choice order: the SECURE_VOD protection, then the preferred one, then the
        // first SECURE_LIVE_GDA or SECURE_LIVE_SMP entry.
        contentProtection = selectContentProtectionOf(secureVodProtection, stream.contentProtections)
        // Low-latency DASH gets adjusted params. prepareInternal() stores a copy of these as
        // playbackParams, so the adjusted values persist into later restarts.
        val params = if (stream.isLowLatency && stream.protocol == MediaStreamProtocol.DASH) {
            playbackParams.forLowLatencyDash()
        } else {
            playbackParams
        }
        // StreamChanged is sent only on reset prepares, not on internal restarts or track
        // switches.
        if (reset) {
            dispatchEvent(PlayerEvent.StreamChanged(stream, "OxePlayer"))
        }
        // This must run before createPlayer(), because createPlayer() reads `dimension` to decide
        // on the Dolby Vision preference. If it ran later, the player would be built with the
        // previous stream's HDR type.
        updateDimension(dimensionOf(stream, mediaStreamSource.dimension))
        // Concatenated sources never get audio effects. Other sources keep the effects set before
        // prepare, or fall back to the source's audio normalization params.
        if (mediaStreamSource !is ConcatenatedSource) {
            if (effects == null) {
                effects = mediaStreamSource.audioNormalizeParams?.let { setOf(it) }
            }
        } else {
            effects = null
        }
        audioEffects = effects
        val chain = AudioProcessorChain.create(audioProcessorFactories, audioEffects)
        if (chain != null) {
            chain.setEventListener { playerEvent -> eventListener?.invoke(playerEvent) }
            chain.setAnalyticsEventListener { analyticsEvent -> analyticsEventListener?.invoke(analyticsEvent) }
        }
        audioProcessorChain = chain
        val player = createPlayer(params, meter, audioSink, chain, mediaStreamSource.features)
        // This needs the trackSelector that createPlayer() just assigned, so it cannot move above
        // that call.
        trackChangeHelper = trackChangeHelperOf(mediaStreamSource, trackSelector)
        val peerUriResolvers = if (Feature.P2P.containsFeature(mediaStreamSource.features) && params.peerNetworkParams.isEnabled) {
            peerUriResolver?.let { listOf(it) }
        } else {
            null
        }
        prepareInternal(
            mediaSourceOf(mediaStreamSource, stream, httpDataSourceFactory, cacheKey, peerUriResolvers),
            player,
            params,
            audioEffects,
            mediaStreamSource.features
        )
        // prepareInternal() has just assigned exoPlayer, so it is non-null here.
        configurePlayer(exoPlayer!!, startPosition)
        dispatchAnalyticsEvent(AnalyticsEvent.LowLatencyChanged(stream.isLowLatency))
        // isLowLatencySource is set inside createMediaSource(), which runs during mediaSourceOf()
        // above. This event must therefore come after prepareInternal().
        dispatchEvent(
            PlayerEvent.LiveLatencyChanged(if (isLowLatencySource) LiveLatencyMode.LOW_LATENCY else LiveLatencyMode.REDUCED_LATENCY)
        )
        dispatchAnalyticsEvent(AnalyticsEvent.DataSourceCreated(HttpDataSourceFactories.describe(httpDataSourceFactory)))
    }

    override fun onAudioSessionIdChanged(audioSessionId: Int) {
        Logger.error(TAG, " onAudioSessionIdChanged : audioSessionId = $audioSessionId")
        dispatchEvent(PlayerEvent.AudioSessionIdChanged(audioSessionId))
    }

    override fun onIsLoadingChanged(isLoading: Boolean) {
        dispatchEvent(PlayerEvent.LoadingChanged(isLoading))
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

    override fun release() {
        Logger.error(TAG, "release:")
        resetState()
        mediaStreamSource = null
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
        analyticsEventListener?.invoke(AnalyticsEvent.BandwidthEstimated(totalLoadTimeMs, totalBytesLoaded, bitrateEstimate))
    }

    override fun seekTo(positionMs: Long) {
        Logger.error(TAG, "seekTo: positionMs = $positionMs")
        // The clamp applies only in playable states. While preparing, the raw position is passed
        // through.
        var position = when (state) {
            Player.State.PAUSED, Player.State.PLAYING, Player.State.BUFFERING, Player.State.FINISHED ->
                if (duration <= 0L) positionMs else positionMs.coerceAtLeast(0L).coerceAtMost(duration)
            else -> positionMs
        }
        // Seeking exactly to the end while paused moves the target 1000 ms past it. For example,
        // duration 60000 gives position 61000, after the clamp above was applied.
        if (state == Player.State.PAUSED && positionMs == duration) {
            position = duration + 1000
        }
        if (prepared) {
            // SeekStarted is sent only once prepared. The `seeking` flag is cleared when the
            // player next reaches state 3.
            seeking = true
            dispatchEvent(PlayerEvent.SeekStarted(positionMs, currentPosition))
        }
        // Long.MAX_VALUE asks for the default position (for live, its default start point) and
        // bypasses the clamping above. The clamped `position` is used for everything else.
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

    override fun onTimelineChanged(timeline: Timeline, reason: Int) {
        val player = exoPlayer ?: return
        val manifest = player.currentManifest ?: return
        var protection = contentProtection
        val isHls = manifest is androidx.media3.exoplayer.hls.HlsManifest
        if (isHls) {
            val segments = (manifest as androidx.media3.exoplayer.hls.HlsManifest).mediaPlaylist.segments
            val segment: androidx.media3.exoplayer.hls.playlist.HlsMediaPlaylist.Segment? = segments.lastOrNull()
            val keyUri = segment?.fullSegmentEncryptionKeyUri
            if (keyUri != null && keyUri.length != 0) {
                // A non-empty keyUri on the last HLS segment reports AES_128 with that value,
                // unless the stream is SECURE_VOD.
                if (contentProtection?.protectionSystem != ProtectionSystem.SECURE_VOD) {
                    protection = ContentProtection(ProtectionSystem.AES_128, keyUri)
                }
            }
        }
        selectedContentProtection = protection
        // ManifestChanged is sent only for HLS and DASH manifests. The protection above is updated
        // for any manifest.
        if (isHls || manifest is androidx.media3.exoplayer.dash.manifest.DashManifest) {
            dispatchEvent(
                PlayerEvent.ManifestChanged(
                    manifest,
                    manifestChangeReasonOf(reason),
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
        analyticsEventListener?.invoke(AnalyticsEvent.LoadCanceled(loadInfoOf(eventTime, loadEventInfo, mediaLoadData, cacheTracker)))
    }

    override fun onPositionDiscontinuity(
        oldPosition: androidx.media3.common.Player.PositionInfo,
        newPosition: androidx.media3.common.Player.PositionInfo,
        reason: Int
    ) {
        Logger.error(TAG, "onPositionDiscontinuity: reason=$reason")
        val listener = analyticsEventListener ?: return
        // Reasons 0 to 2 pass through and any other value becomes 4. For example, 3 and 5 both
        // report 4.
        val type = when (reason) {
            0 -> 0
            1 -> 1
            2 -> 2
            else -> 4
        }
        listener.invoke(AnalyticsEvent.PositionDiscontinuity(type))
    }

    override fun onDroppedVideoFrames(eventTime: AnalyticsListener.EventTime, droppedFrames: Int, elapsedMs: Long) {
        analyticsEventListener?.invoke(AnalyticsEvent.DroppedFrames(droppedFrames, elapsedMs))
    }

    override fun onVideoInputFormatChanged(
        eventTime: AnalyticsListener.EventTime,
        format: Format,
        decoderReuseEvaluation: DecoderReuseEvaluation?
    ) {
        handleInputFormatChanged(0, format)
    }

    class Factory @JvmOverloads constructor(
        private val context: Context,
        private val audioSink: AudioSinkConfig? = null,
        private val playerConfig: PlayerConfig? = null,
        private val audioProcessorFactories: Array<AudioProcessor.Factory>? = null,
        private val dataInterceptors: List<DataInterceptor>? = null,
        private val looper: Looper = Schedulers.getPlayerLooper(),
        private val playerId: String? = null
    ) : Player.PlayerFactory {

        /**
         * The source is ignored. Each call builds a player on the application context.
         */
        override fun create(mediaStreamSource: PlaybackSource?): Player {
            return create()
        }

        override fun create(): Player {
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
     * RESTART re-prepares on every change. HELPER switches in place through TrackChangeHelper.
     * DELEGATE is chosen for low-latency DASH.
     */
    private enum class TrackChangeStrategy {
        RESTART,
        HELPER,
        DELEGATE
    }

    companion object {
        private const val TAG = "OxePlayer"
        /**
         * DEBUG is not read anywhere in this class.
         */
        private const val DEBUG = false
        private val CMCD_REQUEST_CONFIG = object : androidx.media3.exoplayer.upstream.CmcdConfiguration.RequestConfig {}
    }
}
