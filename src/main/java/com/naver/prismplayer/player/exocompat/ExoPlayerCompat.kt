/*
 * Bridges the player's own media model and Media3 for DASH and HLS: it downloads and parses
 * manifests, rebuilds a `Media` with quality, audio and text tracks, builds `MediaItem`s, and
 * makes edited copies of manifests and playlists. Data flows from
 * `fetchDashManifest`/`fetchHlsPlaylist`, which return the parsed manifest together with its raw
 * bytes, into `mediaOf`/`mediaOfHls`. Those store the bytes in the `ManifestResource` under the
 * manifest cache key and turn each `Format` into a `QualityTrack` through `toQualityTrack` and
 * `qualityTrackOf`. `createMediaItem` later turns a chosen `MediaStream` into a `MediaItem`. The
 * functions keep no mutable state of their own. They only read `DownloadManager.readOnlyDownloads`
 * and `PrismPlayer.requireConfig`.
 */
@file:JvmName("ExoPlayerCompat")

package com.naver.prismplayer.player.exocompat

import android.net.Uri
import com.naver.prismplayer.ContentProtection
import com.naver.prismplayer.Feature
import com.naver.prismplayer.HdrType
import com.naver.prismplayer.ManifestResource
import com.naver.prismplayer.Media
import com.naver.prismplayer.MediaDimension
import com.naver.prismplayer.MediaDimensionType
import com.naver.prismplayer.MediaStream
import com.naver.prismplayer.MediaStreamProtocol
import com.naver.prismplayer.MediaText
import com.naver.prismplayer.ProtectionSystem
import com.naver.prismplayer.logger.Logger
import androidx.media3.common.C
import androidx.media3.common.ColorInfo
import androidx.media3.common.DrmInitData
import androidx.media3.common.Format
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.common.TrackGroup
import androidx.media3.common.util.Util
import androidx.media3.datasource.ByteArrayDataSink
import androidx.media3.datasource.DataSpec
import androidx.media3.datasource.TeeDataSource
import androidx.media3.exoplayer.SeekParameters
import androidx.media3.exoplayer.dash.manifest.AdaptationSet
import androidx.media3.exoplayer.dash.manifest.DashManifest
import androidx.media3.exoplayer.dash.manifest.DashManifestParser
import androidx.media3.exoplayer.dash.manifest.Descriptor
import androidx.media3.exoplayer.dash.manifest.Period
import androidx.media3.exoplayer.dash.manifest.ProgramInformation
import androidx.media3.exoplayer.dash.manifest.Representation
import androidx.media3.exoplayer.dash.manifest.ServiceDescriptionElement
import androidx.media3.exoplayer.dash.manifest.UtcTimingElement
import androidx.media3.exoplayer.hls.HlsManifest
import com.naver.prismplayer.media3.exoplayer.hls.playlist.DuplicatableHlsPlaylistParser
import androidx.media3.exoplayer.hls.playlist.HlsMediaPlaylist
import androidx.media3.exoplayer.hls.playlist.HlsMultivariantPlaylist
import androidx.media3.exoplayer.hls.playlist.HlsPlaylist
import androidx.media3.exoplayer.source.TrackGroupArray
import androidx.media3.exoplayer.trackselection.ExoTrackSelection
import androidx.media3.exoplayer.trackselection.TrackSelectionArray
import androidx.media3.exoplayer.upstream.ParsingLoadable
import androidx.media3.extractor.mp4.PsshAtomUtil
import com.naver.prismplayer.offline.DownloadManager
import com.naver.prismplayer.player.LowLatencyLiveConfiguration
import com.naver.prismplayer.player.PrismPlayer
import com.naver.prismplayer.player.SeekParams
import com.naver.prismplayer.player.quality.AudioTrack
import com.naver.prismplayer.player.quality.QualityLabels
import com.naver.prismplayer.player.quality.QualityTrack
import com.naver.prismplayer.player.quality.TextTrack
import com.naver.prismplayer.player.quality.VideoTrack
import com.naver.prismplayer.player.quality.autoTrack
import com.naver.prismplayer.player.quality.bitrate
import com.naver.prismplayer.player.quality.getScore
import com.naver.prismplayer.player.quality.hdrType
import com.naver.prismplayer.player.quality.isAudioOnly
import com.naver.prismplayer.player.quality.quality
import com.naver.prismplayer.player.quality.toBuilder
import com.naver.prismplayer.player.upstream.DataSourceFactories
import com.naver.prismplayer.player.upstream.assembleDataSourceFactory
import com.naver.prismplayer.player.upstream.manifestCacheKeyFactory
import com.naver.prismplayer.utils.MimeTypes
import com.naver.prismplayer.utils.buildLabel
import com.naver.prismplayer.utils.createDrmConfiguration
import com.naver.prismplayer.utils.forEachWithNeighbors
import com.naver.prismplayer.utils.mediaTextOf
import com.naver.prismplayer.utils.nullIfEmpty
import com.naver.prismplayer.utils.parseUri
import com.naver.prismplayer.utils.qualityLabel
import io.reactivex.Flowable
import io.reactivex.Single
import java.io.ByteArrayInputStream
import java.util.UUID
import java.util.concurrent.TimeUnit
import kotlin.math.abs
import kotlin.math.min

/**
 * Log tag used by every warning and error in these functions that takes no caller-supplied tag.
 */
private const val TAG = "ExoPlayerCompat"

/**
 * Loads and parses one manifest on subscription and emits the parsed object paired with the exact
 * bytes that were read. The data source is built from the app config, so
 * `PrismPlayer.requireConfig` must be available. A failed attempt is retried by
 * `retryWithTimeout`.
 */
private fun <T : Any> fetchManifest(
    uri: Uri,
    parser: ParsingLoadable.Parser<T>,
    userAgent: String? = null,
    manifestResource: ManifestResource? = null,
    contentProtections: List<ContentProtection>? = null,
    faultTolerant: Boolean = true
) = Single.create<Pair<T, ByteArray>> { emitter ->
    val cacheDataSink = ByteArrayDataSink()
    // Any throw from building the source, loading or parsing goes to `onFailure` instead of
    // escaping the `Single.create` block.
    runCatching {
        // The source is built from the optional manifest resource and protection systems. A custom
        // HTTP base factory is created only when a user agent is given; otherwise null is passed.
        val converter = assembleDataSourceFactory(
            PrismPlayer.requireConfig.application,
            resource = manifestResource,
            protectionSystems = contentProtections,
            httpDataSourceBaseFactory = userAgent?.let { DataSourceFactories.create(userAgent = it) }
        )
        // The tee writes every byte the parser reads into `cacheDataSink`, so the raw manifest is
        // captured in the same single read as the parse.
        val dataSource = TeeDataSource(converter.createDataSource(), cacheDataSink)

        // The URI is the only field set; flags are added below only when requested.
        val dataSpecBuilder =
            DataSpec.Builder().setUri(uri)
        // With the default `true`, the request allows gzip content encoding. With `false`, the
        // spec keeps no flags.
        if (faultTolerant) {
            dataSpecBuilder.setFlags(DataSpec.FLAG_ALLOW_GZIP)
        }
        // `ParsingLoadable.load` opens the source, reads it to the end through the parser and
        // returns the parsed result.
        ParsingLoadable.load(dataSource, parser, dataSpecBuilder.build(), C.DATA_TYPE_MANIFEST)
    }.onSuccess { t ->
        if (!emitter.isDisposed) {
            // The sink holds its bytes only after the source has been read and closed. If no bytes
            // were captured, the call fails even though parsing succeeded.
            val data = cacheDataSink.data
            if (data != null) {
                emitter.onSuccess(t to data)
            } else {
                // This error also passes through `retryWhen`, so a missing byte copy is retried
                // like a network failure.
                emitter.onError(IllegalStateException("fetchManifest: data is null"))
            }
        }
    }.onFailure {
        // Results and errors are dropped once the subscriber has disposed.
        if (!emitter.isDisposed) {
            emitter.onError(it)
        }
    }
}.retryWhen(::retryWithTimeout)

/**
 * Pairs each error with attempt numbers 1..6. Attempts 1 to 5 resubscribe after a 5000 ms delay,
 * and the sixth error is rethrown. So one call makes at most six tries and waits about 25 s before
 * it gives up.
 */
private fun retryWithTimeout(it: Flowable<Throwable>) =
    it.zipWith(Flowable.range(1, 6)) { error: Throwable, attempt: Int -> if (attempt > 5) throw error else attempt }
        .delay(5000L, TimeUnit.MILLISECONDS)

/**
 * Keeps only the variants that look like video, meaning a positive height or a video codec in
 * `codecs`. If there are none, the non-video variants are kept. For example, variants of 1080p,
 * 720p and an `mp4a`-only entry reduce to the two video ones. An audio-only list comes back
 * unchanged.
 */
private fun preferVideoVariants(
    variants: List<HlsMultivariantPlaylist.Variant>
): List<HlsMultivariantPlaylist.Variant> {
    // An empty list is returned as is, so the grouping below never sees zero items.
    if (variants.isEmpty()) {
        return variants
    }

    val grouped = variants.groupBy {
        it.format.height > 0 || Util.getCodecsOfType(it.format.codecs, C.TRACK_TYPE_VIDEO) != null
    }

    // An empty or missing `true` group falls back to the `false` group.
    return grouped[true].takeUnless { it.isNullOrEmpty() } ?: (grouped[false] ?: variants)
}

/**
 * Segments compare against a time by their relative start, so the floor search returns the last
 * segment that starts at or before `timeUs`. With `stayInBounds` set, a time before the first
 * start yields index 0. Example: starts 0 s, 6 s and 12 s with a time of 7 s give index 1.
 */
private fun findSegmentIndex(
    segments: List<HlsMediaPlaylist.Segment>,
    timeUs: Long
): Pair<Int, HlsMediaPlaylist.Segment> {
    // A list with no segments makes the lookup below throw.
    val index = Util.binarySearchFloor(segments, timeUs, true, true)
    return index to segments[index]
}

/**
 * Copies the periods into a new list in manifest order. The copy is what `newDashManifest` uses by
 * default and what `mediaOf` reads its first period from.
 */
internal fun DashManifest.getPeriods(): List<Period> {
    val result = arrayListOf<Period>()
    for (index in 0 until periodCount) {
        result.add(getPeriod(index))
    }
    return result
}

private val Format.shortSide get() = min(width, height)

/**
 * Score derived from the dimensions and bitrate. `toMediaStreams` sorts variants by it, and
 * `toQualityTrack` stores it as a video track's quality.
 */
private val Format.qualityScore
    get() = QualityLabels.score(
        width = width,
        height = height,
        bitrate = bitrate
    )

/**
 * Runs the interceptors in list order, each receiving the previous one's output. A null or empty
 * list returns the receiver unchanged.
 */
fun DashManifest.interceptDashManifest(
    interceptor: List<((DashManifest) -> DashManifest)>? = null
) = runCatching {
    // If any interceptor throws, the whole chain is abandoned: the error is logged and the
    // original manifest is returned, not a partly intercepted one.
    interceptor?.takeIf { it.isNotEmpty() }?.fold(this) { manifest, intercept -> intercept(manifest) } ?: this
}.onFailure {
    Logger.warn(TAG, "DashManifest : Intercept error = $it")
}.getOrDefault(this)

/**
 * Same chaining and fallback to the original as the DASH version. A null array returns the
 * receiver, and an empty array folds to the receiver as well.
 */
fun HlsMultivariantPlaylist.interceptHlsPlaylist(
    interceptor: Array<(HlsMultivariantPlaylist) -> HlsMultivariantPlaylist>? = null
): HlsMultivariantPlaylist =
    runCatching {
        interceptor?.fold(this) { playlist, intercept -> intercept(playlist) } ?: this
    }.onFailure {
        Logger.warn(TAG, "HlsMasterPlaylist : Intercept error = $it")
    }.getOrDefault(this)

/**
 * True only when the codec string names an audio codec and no video codec. `"mp4a.40.2"` gives
 * true, while `"avc1.64001f,mp4a.40.2"` gives false.
 */
fun String.isAudioCodec(): Boolean = Util.getCodecsOfType(this, C.TRACK_TYPE_VIDEO) == null &&
        Util.getCodecsOfType(this, C.TRACK_TYPE_AUDIO) != null

/**
 * Live settings used for low-latency DASH: aim 2 s behind the live edge and let playback speed
 * drift between 0.97x and 1.03x to hold that offset.
 */
internal fun defaultLiveConfiguration() = MediaItem.LiveConfiguration.Builder()
    .setTargetOffsetMs(2_000L)
    .setMinPlaybackSpeed(0.97f)
    .setMaxPlaybackSpeed(1.03f)
    .build()

/**
 * Builds low-latency HLS live settings from the app configuration, applying only values that pass
 * the checks below. Anything skipped keeps the builder's unset default.
 */
internal fun lowLatencyLiveConfigurationOf(lowLatencyLiveConfiguration: LowLatencyLiveConfiguration) =
    MediaItem.LiveConfiguration.Builder()
        .also {
            Logger.error(TAG, "lowLatencyHlsLiveConfigurationOf: config=$lowLatencyLiveConfiguration")
        }.run {
            // A target offset of 0 or less is not applied.
            if (lowLatencyLiveConfiguration.targetOffsetMs > 0) {
                setTargetOffsetMs(lowLatencyLiveConfiguration.targetOffsetMs)
            } else this
        }.run {
            // A minimum speed is applied only when it is above 1.0. For example, 0.95 leaves the
            // minimum unset.
            if (lowLatencyLiveConfiguration.minPlaybackSpeed > 1.0f) {
                setMinPlaybackSpeed(lowLatencyLiveConfiguration.minPlaybackSpeed)
            } else this
        }.run {
            // A maximum speed is applied only when it is above 1.0.
            if (lowLatencyLiveConfiguration.maxPlaybackSpeed > 1.0f) {
                setMaxPlaybackSpeed(lowLatencyLiveConfiguration.maxPlaybackSpeed)
            } else this
        }.build()

/**
 * Pins live playback speed to exactly 1.0, so the player never speeds up or slows down to chase
 * the live edge.
 */
internal fun fixedSpeedLiveConfiguration() = MediaItem.LiveConfiguration.Builder()
    .setMinPlaybackSpeed(1.0f)
    .setMaxPlaybackSpeed(1.0f)
    .build()

/**
 * Builds the `MediaItem` for one stream: its URI, the protocol's MIME type, optional DRM, live
 * speed behaviour and, for offline playback, the stored download's request data.
 */
internal fun createMediaItem(
    trackId: String?,
    stream: MediaStream,
    features: Set<Feature>,
    isLive: Boolean = false,
    lowLatencyLiveConfiguration: LowLatencyLiveConfiguration
): MediaItem {
    // Offline mode drives both the offline DRM key lookup and the download lookup below.
    val isOfflinePlayback = Feature.OFFLINE_PLAYBACK in features

    val mediaItemBuilder =
        MediaItem.Builder().setUri(stream.uri).setMimeType(stream.protocol.mimeType)

    // The key set id comes from the download recorded under the stream's own `trackId`. Outside
    // offline mode, or when there is no such download, it is null.
    val keySetId =
        if (isOfflinePlayback) DownloadManager.readOnlyDownloads[stream.trackId]?.request?.keySetId else null

    // DRM is set only when `createDrmConfiguration` returns a configuration.
    createDrmConfiguration(stream.contentProtections, keySetId)
        ?.let(mediaItemBuilder::setDrmConfiguration)

    // Live items never take the offline branch, even when offline playback is on.
    if (isLive) {
        mediaItemBuilder.setLiveConfiguration(
            when {
                // Low-latency DASH gets the fixed 0.97x–1.03x window.
                stream.isLowLatency && stream.protocol === MediaStreamProtocol.DASH -> defaultLiveConfiguration()
                // Low-latency HLS uses the app's low-latency configuration. Every other live
                // stream, including non-low-latency and `SS`, plays at fixed 1.0x.
                stream.isLowLatency && stream.protocol === MediaStreamProtocol.HLS -> lowLatencyLiveConfigurationOf(
                    lowLatencyLiveConfiguration
                )
                else -> fixedSpeedLiveConfiguration()
            }
        )
    } else {
        // The download is looked up by the `trackId` argument, not by `stream.trackId` as in the
        // key lookup above.
        if (!trackId.isNullOrEmpty() && isOfflinePlayback) {
            // With no download for this id, the item is returned with only the URI, MIME type and
            // DRM already set.
            val download = DownloadManager.readOnlyDownloads[trackId] ?: return mediaItemBuilder.build()
            // The download request's id, cache key, MIME type and stream keys replace the
            // defaults. Its MIME type overrides the protocol MIME type set earlier.
            mediaItemBuilder.run {
                setMediaId(download.request.id)
                setCustomCacheKey(download.request.customCacheKey)
                setMimeType(download.request.mimeType)
                setStreamKeys(download.request.streamKeys)
            }
        }
    }
    return mediaItemBuilder.build()
}

/**
 * Rebuilds `media` from a parsed DASH manifest and its raw bytes. It gathers text tracks from the
 * first period, caches the bytes under the master URI's key, and replaces the stream set at
 * `manifestResourceIndex` with labelled video and audio streams. That index must be valid for
 * `media.mediaStreamSets`.
 */
internal fun mediaOf(
    media: Media,
    dashManifest: DashManifest,
    masterStream: MediaStream,
    manifestResourceIndex: Int,
    manifest: ByteArray
): Media {
    // The text tracks, manifest resource, stream sets and dimension are all set on this builder.
    // Every other field is carried over from `media`.
    val mediaBuilder = media.toBuilder()
    val mediaTexts = mutableListOf<MediaText>()
    // Only external, non-embedded texts from the existing media are kept. They come first, ahead
    // of the manifest's own text tracks.
    val externMediaTexts =
        media.mediaTexts?.filterNot { it.embedded }?.takeIf { it.isNotEmpty() }

    //외부 ManifestResource 텍스트 처리
    externMediaTexts?.let(mediaTexts::addAll)
    val manifestResource = media.manifestResource

    // Only the first period is inspected. Later periods contribute no tracks.
    val adaptationSets = dashManifest.getPeriods().firstOrNull()?.adaptationSets
    // An empty or missing first period returns the original `media` untouched. The texts gathered
    // above and the manifest bytes are then discarded.
    if (adaptationSets.isNullOrEmpty()) {
        return media
    }
    // Each text representation becomes one `MediaText` marked `auto`. A missing base URL becomes
    // `Uri.EMPTY`.
    val allTextTracks = adaptationSets
        .filter { it.type == C.TRACK_TYPE_TEXT }
        .flatMap { it.representations }
        .takeIf { it.isNotEmpty() }
    mediaTexts.addAll(allTextTracks?.map {
        val format = it.format
        // A base URL that cannot be parsed also ends up as `Uri.EMPTY`.
        val baseUrl = it.baseUrls.firstOrNull()?.url?.parseUri() ?: Uri.EMPTY
        createMediaText(format, baseUrl, auto = true)
    } ?: emptyList())

    if (mediaTexts.isNotEmpty()) {
        mediaBuilder.setMediaTexts(mediaTexts)
    }

    // The key comes from the same cache key factory used elsewhere, so the stored bytes are found
    // under the master stream's URI.
    val key = manifestCacheKeyFactory().buildCacheKey(masterStream.uri)
    val manifestDataInputStream = ByteArrayInputStream(manifest)
    // Three cases: with no resource, a new one holds just this manifest. With existing streams, a
    // copy is made with this key's entry replaced. With a resource but no stream map, a copy is
    // made holding only this entry.
    val newManifestResource =
        if (manifestResource == null) {
            ManifestResource(streams = mapOf(key to manifestDataInputStream))
        } else if (manifestResource.streams != null) {
            // The existing map is copied, so the original resource's map is not changed.
            manifestResource.copy(
                streams = manifestResource.streams!!.toMutableMap().apply {
                    remove(key)
                    put(key, manifestDataInputStream)
                }
            )
        } else manifestResource.copy(streams = mapOf(key to manifestDataInputStream))

    val mediaStreamSets = media.mediaStreamSets
    // Throws if `manifestResourceIndex` is outside the stream sets.
    val subStream = mediaStreamSets[manifestResourceIndex]

    val videoTracks = mutableListOf<VideoTrack>()
    val audioQualityTracks = mutableListOf<AudioTrack>()
    val dimensionType = media.mediaDimension.dimensionType

    // Only video and audio adaptation sets are read. Each representation is classified by
    // `toQualityTrack`, and text or unmapped formats are dropped.
    for (adaptationSet in adaptationSets.asSequence()
        .filter { it.type == C.TRACK_TYPE_VIDEO || it.type == C.TRACK_TYPE_AUDIO }) {
        for (representation in adaptationSet.representations) {
            // Every representation is classified separately, even when several share one
            // adaptation set.
            when (val track = representation.format.toQualityTrack(dimensionType = dimensionType)) {
                is VideoTrack -> videoTracks.add(track)
                is AudioTrack -> audioQualityTracks.add(track)
            }
        }
    }

    // Tracks are ordered best first, by quality and then bitrate, so equal qualities sit next to
    // each other for the `+` tag below.
    val allVideoTracks = videoTracks.sortedWith(compareByDescending<VideoTrack> {
        it.quality
    }.thenByDescending {
        it.bitrate
    }).toMutableList()

    // A set with exactly one stream is expanded into the master stream followed by one stream per
    // track. A set that already holds several streams is kept as it is.
    val mediaStreams: List<MediaStream> = if (subStream.streams.size == 1) {
        mutableListOf<MediaStream>().apply {
            add(masterStream)
            if (allVideoTracks.isNotEmpty()) {
                val labeledStreams = mutableListOf<MediaStream>()
                // The `+` tag marks a track whose next neighbour has the same quality. Example:
                // 1080p@5M, 1080p@3M, 720p@2M yield tags `+`, empty, empty.
                allVideoTracks.forEachWithNeighbors { _, now, _, after ->
                    val bitrateAdapter = if (after?.quality == now.quality) {
                        "+"
                    } else ""
                    // Each labelled stream is the master stream carrying that track, so every
                    // entry keeps the master URI.
                    labeledStreams.add(
                        masterStream.copyWithTrack(
                            track = now.toBuilder().setMediaLabel(
                                buildLabel(
                                    quality = now,
                                    type = dimensionType,
                                    adaptiveTag = bitrateAdapter
                                )
                            ).build()
                        )
                    )
                }
                addAll(labeledStreams)
            }
            // Audio tracks are listed after every video entry.
            if (audioQualityTracks.isNotEmpty()) {
                // An auto audio entry is added only when video tracks also exist. An audio-only
                // manifest lists just its audio tracks.
                if (allVideoTracks.isNotEmpty()) {
                    // 오디오 트랙이 있는 멀티스트림에서 오디오 트랙 선택시 HLS와 같이 auto 트랙 지정
                    add(masterStream.copyWithTrack(track = autoTrack(manifestResourceIndex, true)))
                }
                addAll(audioQualityTracks.map {
                    masterStream.copyWithTrack(track = it)
                })
            }
        }
    } else {
        // The existing streams are kept unchanged, so no tracks from the manifest are added to
        // them.
        subStream.streams
    }
    // The media dimension is upgraded to Dolby Vision if any resulting stream carries a Dolby
    // Vision video track.
    val dimension = media.mediaDimension.withHdrType(mediaStreams)
    // Only the set at `manifestResourceIndex` is replaced. The other sets are copied over as they
    // were.
    val streamSets = media.mediaStreamSets.toMutableList().apply {
        set(manifestResourceIndex, subStream.copy(streams = mediaStreams))
    }

    return mediaBuilder
        .replaceMediaStreamSets(streamSets)
        .setManifestResource(newManifestResource)
        .setMediaDimension(dimension)
        .build()
}

/**
 * Changes the dimension only from `NONE` to `DOLBY_VISION`, and only when a stream's video track
 * is Dolby Vision. An HDR type that is already set, such as HDR10, is never overwritten.
 */
private fun MediaDimension.withHdrType(
    mediaStreams: List<MediaStream>
): MediaDimension {
    // Other HDR kinds on the tracks, such as HDR10 or HLG, never change the dimension here.
    if (hdrType == HdrType.NONE) {
        val dolbyVisionExist = mediaStreams.any { (it.track as? VideoTrack)?.hdrType == HdrType.DOLBY_VISION }
        if (dolbyVisionExist) {
            return copy(hdrType = HdrType.DOLBY_VISION)
        }
    }
    return this
}

/**
 * HLS counterpart of `mediaOf`. It takes subtitles from the multivariant playlist's renditions and
 * builds video streams from its variants and audio streams from its audio renditions. It then
 * caches the bytes the same way and replaces the set at `manifestResourceIndex`.
 */
internal fun mediaOfHls(
    media: Media,
    playlist: HlsPlaylist,
    masterStream: MediaStream,
    manifestResourceIndex: Int,
    manifest: ByteArray
): Media {
    // A media playlist has no variants to list, so `media` is returned unchanged.
    if (playlist !is HlsMultivariantPlaylist) {
        Logger.error(TAG, "mediaOf: playlist is not HlsMultivariantPlaylist")
        return media
    }
    val multivariant = playlist

    // Without variants there is nothing to build, so `media` is returned unchanged.
    if (multivariant.variants.isEmpty()) {
        Logger.error(TAG, "mediaOf: HlsMultivariantPlaylist's variants is empty")
        return media
    }

    val mediaBuilder = media.toBuilder()
    val mediaTexts = mutableListOf<MediaText>()
    val externMediaTexts =
        media.mediaTexts?.filterNot { it.embedded }?.takeIf { it.isNotEmpty() }

    //외부 ManifestResource 텍스트 처리
    externMediaTexts?.let(mediaTexts::addAll)
    val manifestResource = media.manifestResource

    // Subtitle renditions carry their own URL, which is used directly. A null or empty list adds
    // no texts.
    val allTextTracks = multivariant.subtitles?.takeIf { it.isNotEmpty() }
    mediaTexts.addAll(allTextTracks?.map {
        val format = it.format
        createMediaText(format, it.url, auto = true)
    } ?: emptyList())

    if (mediaTexts.isNotEmpty()) {
        mediaBuilder.setMediaTexts(mediaTexts)
    }

    // Same three-way cache update as the DASH path, keyed by the master URI.
    val key = manifestCacheKeyFactory().buildCacheKey(masterStream.uri)
    val manifestDataInputStream = ByteArrayInputStream(manifest)
    val newManifestResource =
        if (manifestResource == null) {
            ManifestResource(streams = mapOf(key to manifestDataInputStream))
        } else if (manifestResource.streams != null) {
            manifestResource.copy(
                streams = manifestResource.streams!!.toMutableMap().apply {
                    remove(key)
                    put(key, manifestDataInputStream)
                }
            )
        } else manifestResource.copy(streams = mapOf(key to manifestDataInputStream))

    val mediaStreamSets = media.mediaStreamSets
    val subStream = mediaStreamSets[manifestResourceIndex]

    // Either empty, or an auto audio entry followed by one entry per audio rendition.
    val audioStreams =
        buildAudioStreams(masterStream, manifestResourceIndex, multivariant.audios.toRenditionStreams(true))
    // Variants that look like video are preferred, then ordered best first by quality score and
    // bitrate.
    val allVideoTracks =
        preferVideoVariants(multivariant.variants).toMediaStreams(media.mediaDimension.dimensionType)

    // A single-stream set is expanded into the master stream followed by all variant streams. A
    // multi-stream set keeps its own streams, and the variant data is merged onto them.
    val videoStreams = if (subStream.streams.size == 1) {
        mutableListOf<MediaStream>().apply {
            add(masterStream)
            addAll(allVideoTracks)
        }
    } else {
        // Which merge runs depends on whether every variant stream reports `isPlayable`.
        if (!allVideoTracks.all { it.isPlayable }) {
            subStream.streams.mergeVideoTracks(allVideoTracks).toMutableList()
        } else {
            subStream.streams.mergeAudioTracks(allVideoTracks).toMutableList()
        }
    }

    // These flags record whether the stream list already holds at least one video track and at
    // least one audio track.
    var hasMuxedVideo = false
    var hasMuxedAudio = false
    for (stream in videoStreams) {
        when (stream.track) {
            is VideoTrack -> hasMuxedVideo = true
            is AudioTrack -> hasMuxedAudio = true
        }
    }
    // The separate audio streams are appended unless the list already holds both kinds of track.
    if (!hasMuxedVideo || !hasMuxedAudio) {
        if (audioStreams.isNotEmpty()) {
            videoStreams.addAll(audioStreams)
        }
    }

    // The Dolby Vision check runs after the audio streams are appended, over the full final list.
    val dimension = media.mediaDimension.withHdrType(videoStreams)
    val streamSets = media.mediaStreamSets.toMutableList().apply {
        set(manifestResourceIndex, subStream.copy(streams = videoStreams))
    }

    return mediaBuilder
        .replaceMediaStreamSets(streamSets)
        .setMediaDimension(dimension)
        .setManifestResource(newManifestResource)
        .build()
}

/**
 * Returns an empty list for null or empty input. Otherwise the list starts with an auto track for
 * `manifestResourceIndex`, followed by one entry per rendition. Each entry is the master stream
 * with the rendition's URI and track.
 */
private fun buildAudioStreams(
    masterStream: MediaStream,
    manifestResourceIndex: Int,
    audioStreams: List<MediaStream>?
): List<MediaStream> = if (audioStreams.isNullOrEmpty()) emptyList() else {
    mutableListOf<MediaStream>().apply {
        add(masterStream.copyWithTrack(track = autoTrack(manifestResourceIndex, true)))
        addAll(audioStreams.map { masterStream.copyWithTrack(uri = it.uri, track = it.track) })
    }
}

/**
 * A null array gives null. Otherwise `PsshAtomUtil` returns the system UUID, or null when the
 * bytes are not a valid PSSH atom.
 */
internal fun ByteArray?.psshUuidOf(): UUID? = this?.let { PsshAtomUtil.parseUuid(it) }

/**
 * Treats the playlist as demuxed, and returns false, only when some variant looks like video and
 * separate audio renditions also exist. Example: a 720p variant plus one audio rendition gives
 * false, while audio-only variants give true.
 */
internal fun isMuxedPlaylist(multivariantPlaylist: HlsMultivariantPlaylist): Boolean = multivariantPlaylist.run {
    variants.find {
        it.format.height > 0 || Util.getCodecsOfType(it.format.codecs, C.TRACK_TYPE_VIDEO) != null
    } != null && audios.isNotEmpty()
}.not()

/**
 * For DASH, returns false as soon as any period has both a video and an audio adaptation set. For
 * any other manifest type the result is true.
 */
internal fun playingMuxedStream(manifest: Any): Boolean = when (manifest) {
    is HlsManifest -> {
        isMuxedPlaylist(manifest.multivariantPlaylist)
    }
    is DashManifest -> {
        // Stays true unless some period holds both video and audio adaptation sets.
        var muxed = true
        repeat(manifest.periodCount) { periodIndex ->
            val period = manifest.getPeriod(periodIndex)
            val types = period.adaptationSets
                .asSequence()
                .filter { it.type == C.TRACK_TYPE_VIDEO || it.type == C.TRACK_TYPE_AUDIO }
                .distinctBy { it.type }
            // After removing duplicate types, two entries means both video and audio are present.
            if (types.count() >= 2) {
                muxed = false
            }
        }
        muxed
    }
    else -> true
}

/**
 * Prints the formats of one track group between brackets, indented by `indent`. An empty group
 * prints `[]`.
 */
private fun logTrackGroup(g: TrackGroup, tag: String? = null, indent: String = "") {
    val group = tag ?: "TrackGroup"
    if (g.length == 0) {
        Logger.error(group, "$indent[]")
        return
    }
    Logger.error(group, "$indent[")
    for (i in 0 until g.length) {
        Logger.error(group, "$indent  ${g.getFormat(i)}")
    }
    Logger.error(group, "$indent]")
}

/**
 * Prints each group nested two spaces deeper inside an outer bracket, using the same tag for every
 * line.
 */
fun TrackGroupArray.logTrackGroupArray(tag: String? = null, indent: String = "") {
    val group = tag ?: "TrackGroupArray"
    if (length == 0) {
        Logger.error(group, "$indent[]")
        return
    }
    Logger.error(group, "$indent[")
    for (i in 0 until length) {
        logTrackGroup(this[i], tag, "$indent  ")
    }
    Logger.error(group, "$indent]")
}

/**
 * Prints only the currently selected format of the selection.
 */
fun ExoTrackSelection.logTrackSelection(tag: String? = null, indent: String = "") {
    Logger.error(tag ?: "TrackSelection", "$indent: $selectedFormat")
}

/**
 * Prints each slot's selected format between brackets. Slots that are null or not an
 * `ExoTrackSelection` print nothing.
 */
fun TrackSelectionArray.logTrackSelectionArray(tag: String? = null) {
    val group = tag ?: "TrackSelectionArray"
    if (length == 0) {
        Logger.error(group, "[]")
        return
    }
    Logger.error(group, "[")
    for (i in 0 until length) {
        (this[i] as? ExoTrackSelection)?.logTrackSelection(tag, "  ")
    }
    Logger.error(group, "]")
}

/**
 * Wraps `data` in a PSSH atom for the given system. `systemId` must be a UUID string, or
 * `UUID.fromString` throws.
 */
fun pssh(protectionSystem: ProtectionSystem, data: ByteArray): ByteArray =
    PsshAtomUtil.buildPsshAtom(UUID.fromString(protectionSystem.systemId), data)

/**
 * Maps Media3 track types to the codes 0 for video, 1 for audio and 2 for text. Any other type
 * becomes -1. `fromMediaCode` reverses this mapping for these three types.
 */
internal fun Int.toMediaCode(): Int = when (this) {
    C.TRACK_TYPE_AUDIO -> 1
    C.TRACK_TYPE_VIDEO -> 0
    C.TRACK_TYPE_TEXT -> 2
    else -> -1
}

/**
 * Like `pssh`, but it may also embed key ids, and `data` may be null.
 */
fun createPssh(protectionSystem: ProtectionSystem, kids: Array<UUID>?, data: ByteArray?): ByteArray =
    PsshAtomUtil.buildPsshAtom(UUID.fromString(protectionSystem.systemId), kids, data)

/**
 * Inverse of `toMediaCode`. Any code other than 0, 1 or 2, including -1, becomes
 * `TRACK_TYPE_UNKNOWN`.
 */
fun Int.fromMediaCode(): Int = when (this) {
    0 -> C.TRACK_TYPE_VIDEO
    1 -> C.TRACK_TYPE_AUDIO
    2 -> C.TRACK_TYPE_TEXT
    else -> C.TRACK_TYPE_UNKNOWN
}

internal fun VideoTrack.withColorInfo(info: ColorInfo?): VideoTrack {
    // Nothing changes unless info is non-null and info.isDataSpaceValid() holds. A Dolby Vision track is kept
    // when the device supports Dolby Vision, and any other track already tagged with an HDR type
    // is kept. Otherwise the type comes from the colour transfer: ST 2084 gives HDR10, HLG gives
    // HLG, anything else keeps the current type. This also re-tags Dolby Vision on devices without
    // support.
    if (info != null && info.isDataSpaceValid()) {
        // Counts as Dolby Vision only when both the MIME type and the stored HDR type say so.
        val dolbyVisionCompatible = mimeType == "video/dolby-vision" &&
                hdrType == HdrType.DOLBY_VISION

        if (dolbyVisionCompatible && HdrType.isSupportedOnCurrentDisplay(HdrType.DOLBY_VISION)) {
            return this
        }
        if (!dolbyVisionCompatible && hdrType != HdrType.NONE) {
            return this
        }
        // Starts from the current type, so a transfer that is neither ST 2084 nor HLG rebuilds the
        // track with its type unchanged.
        var hdrType = this.hdrType
        val transfer = info.colorTransfer
        if (transfer == C.COLOR_TRANSFER_ST2084) {
            hdrType = HdrType.HDR10
        } else if (transfer == C.COLOR_TRANSFER_HLG) {
            hdrType = HdrType.HLG
        }
        return toBuilder().setHdrType(hdrType).build() as VideoTrack
    }
    return this
}

/**
 * Copies an adaptation set, replacing only the fields passed by name. Each default is read from
 * the receiver at call time.
 */
internal fun AdaptationSet.adaptationSetOf(
    id: Long = this.id,
    type: Int = this.type,
    representations: List<Representation> = this.representations,
    accessibilityDescriptors: List<Descriptor> = this.accessibilityDescriptors,
    essentialProperties: List<Descriptor> = this.essentialProperties,
    supplementalProperties: List<Descriptor> = this.supplementalProperties
) = AdaptationSet(
    id, type, representations, accessibilityDescriptors, essentialProperties, supplementalProperties
)

/**
 * Copies a DASH manifest with any of its fields overridden by name. By default the periods are a
 * fresh list of the receiver's periods.
 */
internal fun DashManifest.newDashManifest(
    availabilityStartTimeMs: Long = this.availabilityStartTimeMs,
    durationMs: Long = this.durationMs,
    minBufferTimeMs: Long = this.minBufferTimeMs,
    dynamic: Boolean = this.dynamic,
    minUpdatePeriodMs: Long = this.minUpdatePeriodMs,
    timeShiftBufferDepthMs: Long = this.timeShiftBufferDepthMs,
    suggestedPresentationDelayMs: Long = this.suggestedPresentationDelayMs,
    publishTimeMs: Long = this.publishTimeMs,
    programInformation: ProgramInformation? = this.programInformation,
    utcTiming: UtcTimingElement? = this.utcTiming,
    serviceDescription: ServiceDescriptionElement? = this.serviceDescription,
    location: Uri? = this.location,
    periods: List<Period> = getPeriods()
): DashManifest = DashManifest(
    availabilityStartTimeMs,
    durationMs,
    minBufferTimeMs,
    dynamic,
    minUpdatePeriodMs,
    timeShiftBufferDepthMs,
    suggestedPresentationDelayMs,
    publishTimeMs,
    programInformation,
    utcTiming,
    serviceDescription,
    location,
    periods
)

/**
 * Clamps negative tolerances to 0, for example -1 becomes 0, because `SeekParameters` rejects
 * negative values.
 */
fun toSeekParameters(seekParams: SeekParams): SeekParameters = SeekParameters(
    seekParams.toleranceBeforeUs.coerceAtLeast(0).coerceAtMost(Long.MAX_VALUE),
    seekParams.toleranceAfterUs.coerceAtLeast(0).coerceAtMost(Long.MAX_VALUE)
)

/**
 * Passes every argument positionally to the `HlsMediaPlaylist` constructor. The parameter order
 * must stay identical to the constructor's.
 */
fun HlsMediaPlaylist.createMediaPlaylist(
    playlistType: Int,
    baseUri: String,
    tags: List<String>,
    startOffsetUs: Long,
    preciseStart: Boolean,
    startTimeUs: Long,
    hasDiscontinuitySequence: Boolean,
    discontinuitySequence: Int,
    mediaSequence: Long,
    version: Int,
    targetDurationUs: Long,
    partTargetDurationUs: Long,
    hasIndependentSegments: Boolean,
    hasEndTag: Boolean,
    hasProgramDateTime: Boolean,
    protectionSchemes: DrmInitData?,
    segments: List<HlsMediaPlaylist.Segment>,
    trailingParts: List<HlsMediaPlaylist.Part>,
    serverControl: HlsMediaPlaylist.ServerControl,
    renditionReports: Map<Uri, HlsMediaPlaylist.RenditionReport>
): HlsMediaPlaylist = HlsMediaPlaylist(
    playlistType,
    baseUri,
    tags,
    startOffsetUs,
    preciseStart,
    startTimeUs,
    hasDiscontinuitySequence,
    discontinuitySequence,
    mediaSequence,
    version,
    targetDurationUs,
    partTargetDurationUs,
    hasIndependentSegments,
    hasEndTag,
    hasProgramDateTime,
    protectionSchemes,
    segments,
    trailingParts,
    serverControl,
    renditionReports
)

/**
 * For a playlist with an end tag, maps a position in ms to the media sequence number of the
 * segment containing it and the offset into that segment in ms. Example: media sequence 100,
 * segments starting at 0 s, 6 s and 12 s, and 7000 ms give (101, 1000).
 */
fun HlsMediaPlaylist.segmentAt(
    positionMs: Long,
    tag: String = ""
): Pair<Int, Long>? {
    // Without an end tag the segment list may still grow, so null is returned.
    if (!hasEndTag) {
        Logger.error(tag, "segmentAt: end tag doesn't exist!!")
        return null
    }
    // Durations in the playlist are in microseconds, so the position is converted before
    // comparing.
    val timeUs = Util.msToUs(positionMs)
    // A position exactly equal to the duration is still accepted and falls in the last segment.
    if (timeUs > durationUs) {
        Logger.error(tag, "segmentAt: positionMs[$positionMs] is greater then duration=${Util.usToMs(durationUs)}")
        return null
    }
    // Sequence numbers are counted from the playlist's first media sequence.
    val startSequence = mediaSequence.toInt()
    // The segment whose start is at or before the position is taken.
    val (segmentIndexInWindow, segment) = findSegmentIndex(segments, timeUs)
    // The offset is measured from that segment's start relative to the playlist.
    val offsetUs = timeUs - segment.relativeStartTimeUs

    Logger.error(tag, "segmentAt: mediaSequence=$startSequence, segmentIndexInWindow=$segmentIndexInWindow")

    // The window index is added to the starting sequence to give the absolute sequence number.
    return Pair(startSequence + segmentIndexInWindow, Util.usToMs(offsetUs))
}

/**
 * Copies the multivariant playlist with named overrides. A null base URI is stored as an empty
 * string.
 */
fun HlsMultivariantPlaylist.createMultivariantPlaylist(
    baseUri: String? = this.baseUri,
    tags: List<String> = this.tags,
    variants: List<HlsMultivariantPlaylist.Variant> = this.variants,
    videos: List<HlsMultivariantPlaylist.Rendition> = this.videos,
    audios: List<HlsMultivariantPlaylist.Rendition> = this.audios,
    subtitles: List<HlsMultivariantPlaylist.Rendition> = this.subtitles,
    closedCaptions: List<HlsMultivariantPlaylist.Rendition> = this.closedCaptions,
    muxedAudioFormat: Format? = this.muxedAudioFormat,
    muxedCaptionFormats: List<Format>? = this.muxedCaptionFormats,
    hasIndependentSegments: Boolean = this.hasIndependentSegments,
    variableDefinitions: Map<String, String> = this.variableDefinitions,
    sessionKeyDrmInitData: List<DrmInitData> = this.sessionKeyDrmInitData
): HlsMultivariantPlaylist = HlsMultivariantPlaylist(
    baseUri ?: "",
    tags,
    variants,
    videos,
    audios,
    subtitles,
    closedCaptions,
    muxedAudioFormat,
    muxedCaptionFormats,
    hasIndependentSegments,
    variableDefinitions,
    sessionKeyDrmInitData
)

/**
 * Turns a player state into its name for logs. An unknown value keeps its number, for example
 * `STATE_UNKNOWN[7]`.
 */
internal fun stateName(state: Int) = when (state) {
    Player.STATE_IDLE -> "STATE_IDLE"
    Player.STATE_BUFFERING -> "STATE_BUFFERING"
    Player.STATE_READY -> "STATE_READY"
    Player.STATE_ENDED -> "STATE_ENDED"
    else -> "STATE_UNKNOWN[$state]"
}

/**
 * Copy with named overrides. It reads every field from the receiver and forwards all of them to
 * `createMediaPlaylist`.
 */
fun HlsMediaPlaylist.copyMediaPlaylist(
    playlistType: Int = this.playlistType,
    baseUri: String = this.baseUri,
    tags: List<String> = this.tags,
    startOffsetUs: Long = this.startOffsetUs,
    preciseStart: Boolean = this.preciseStart,
    startTimeUs: Long = this.startTimeUs,
    hasDiscontinuitySequence: Boolean = this.hasDiscontinuitySequence,
    discontinuitySequence: Int = this.discontinuitySequence,
    mediaSequence: Long = this.mediaSequence,
    version: Int = this.version,
    targetDurationUs: Long = this.targetDurationUs,
    partTargetDurationUs: Long = this.partTargetDurationUs,
    hasIndependentSegments: Boolean = this.hasIndependentSegments,
    hasEndTag: Boolean = this.hasEndTag,
    hasProgramDateTime: Boolean = this.hasProgramDateTime,
    protectionSchemes: DrmInitData? = this.protectionSchemes,
    segments: List<HlsMediaPlaylist.Segment> = this.segments,
    trailingParts: List<HlsMediaPlaylist.Part> = this.trailingParts,
    serverControl: HlsMediaPlaylist.ServerControl = this.serverControl,
    renditionReports: Map<Uri, HlsMediaPlaylist.RenditionReport> = this.renditionReports
): HlsMediaPlaylist = createMediaPlaylist(
    playlistType,
    baseUri,
    tags,
    startOffsetUs,
    preciseStart,
    startTimeUs,
    hasDiscontinuitySequence,
    discontinuitySequence,
    mediaSequence,
    version,
    targetDurationUs,
    partTargetDurationUs,
    hasIndependentSegments,
    hasEndTag,
    hasProgramDateTime,
    protectionSchemes,
    segments,
    trailingParts,
    serverControl,
    renditionReports
)

/**
 * Copy with named overrides, forwarding all of them to `createMultivariantPlaylist`.
 */
fun HlsMultivariantPlaylist.copyMasterPlaylist(
    baseUri: String? = this.baseUri,
    tags: List<String> = this.tags,
    variants: List<HlsMultivariantPlaylist.Variant> = this.variants,
    videos: List<HlsMultivariantPlaylist.Rendition> = this.videos,
    audios: List<HlsMultivariantPlaylist.Rendition> = this.audios,
    subtitles: List<HlsMultivariantPlaylist.Rendition> = this.subtitles,
    closedCaptions: List<HlsMultivariantPlaylist.Rendition> = this.closedCaptions,
    muxedAudioFormat: Format? = this.muxedAudioFormat,
    muxedCaptionFormats: List<Format>? = this.muxedCaptionFormats,
    hasIndependentSegments: Boolean = this.hasIndependentSegments,
    variableDefinitions: Map<String, String> = this.variableDefinitions,
    sessionKeyDrmInitData: List<DrmInitData> = this.sessionKeyDrmInitData
): HlsMultivariantPlaylist = createMultivariantPlaylist(
    baseUri,
    tags,
    variants,
    videos,
    audios,
    subtitles,
    closedCaptions,
    muxedAudioFormat,
    muxedCaptionFormats,
    hasIndependentSegments,
    variableDefinitions,
    sessionKeyDrmInitData
)

/**
 * Media playlists are copied with their own start time and discontinuity sequence. Anything else
 * is cast to a multivariant playlist and copied with no fields changed.
 */
@JvmName("copyHlsPlaylist")
fun HlsPlaylist.copyHlsPlaylist(): HlsPlaylist = when (this) {
    is HlsMediaPlaylist -> copyWith(startTimeUs, discontinuitySequence)
    else -> (this as HlsMultivariantPlaylist).copyMasterPlaylist()
}

/**
 * Wraps the format's quality track in a stream. It returns null when the format maps to no track,
 * and a null URI becomes `Uri.EMPTY`.
 */
private fun Format.toMediaStream(
    uri: Uri? = null,
    hasApply: Boolean = false,
    dimensionType: MediaDimensionType = MediaDimensionType.DIMENSION_NORMAL
): MediaStream? {
    // `hasApply` can change whether a codec-less format is treated as video or audio.
    val track = toQualityTrack(hasApply = hasApply, dimensionType = dimensionType) ?: return null
    val mediaUri = uri ?: Uri.EMPTY
    return MediaStream(mediaUri, track)
}

/**
 * Converts variants to streams. Variants whose codecs are audio-only are dropped, the rest are
 * ordered best first by quality score and then bitrate, and formats that map to no track are
 * skipped.
 */
fun List<HlsMultivariantPlaylist.Variant>.toMediaStreams(
    mediaDimensionType: MediaDimensionType = MediaDimensionType.DIMENSION_NORMAL
) = this
    .asSequence()
    .filterNot { it.format.codecs?.isAudioCodec() == true }
    .sortedWith(compareByDescending<HlsMultivariantPlaylist.Variant> {
        // Variants with no codec string are kept, because the check above compares with `true`.
        it.format.qualityScore
    }.thenByDescending { it.format.bitrate })
    .mapIndexedNotNull { index, variant ->
        variant.format.toMediaStream(variant.url, dimensionType = mediaDimensionType)
    }.toList()

/**
 * Moves the start offset so that playback begins at the earliest segment needed to cover at least
 * `exactDuration` µs, counted back from the end. Example: three 10 s segments and 15 s give a
 * start offset of 10 s.
 */
fun HlsMediaPlaylist.trimHlsPlaylist(exactDuration: Long): HlsMediaPlaylist {
    // Running total of segment durations, counted from the last segment back.
    var sumDuration = 0L
    // Stays unset when all segments together are shorter than `exactDuration`. The copy then
    // carries `TIME_UNSET`.
    var newStartOffsetUs = C.TIME_UNSET
    // Segments are walked from the newest back toward the oldest.
    for (segment in segments.asReversed()) {
        sumDuration += segment.durationUs
        // The first segment that brings the total up to the target is where playback starts.
        if (sumDuration >= exactDuration) {
            // The offset is measured from the playlist start, so the start of that segment equals
            // the whole duration minus the summed tail.
            newStartOffsetUs = durationUs - sumDuration
            break
        }
    }
    return copyMediaPlaylist(
        startOffsetUs = newStartOffsetUs
    )
}

/**
 * Returns null for an empty list rather than an empty one. Renditions without a URL get
 * `Uri.EMPTY`, and renditions whose format maps to no track are dropped.
 */
fun List<HlsMultivariantPlaylist.Rendition>.toRenditionStreams(
    hasApply: Boolean
): List<MediaStream>? = takeIf {
    it.isNotEmpty()
}?.mapNotNull {
    val uri = it.url ?: Uri.EMPTY
    it.format.toMediaStream(uri, hasApply = hasApply)
}

private fun subtitleConfigurationsOf(mediaTexts: List<MediaText>?): List<MediaItem.SubtitleConfiguration>? =
    mediaTexts
        ?.filter { !it.embedded && it.uri != null }
        ?.takeIf { it.isNotEmpty() }
        ?.map {
            MediaItem.SubtitleConfiguration.Builder(it.uri!!)
                .setId(it.language)
                .setMimeType(it.mimeType ?: "text/vtt")
                .setLanguage(it.displayName)
                .setSelectionFlags(C.SELECTION_FLAG_DEFAULT)
                .build()
        }

/**
 * MIME types for the `MediaItem`. Protocols other than HLS, DASH and SS give null.
 */
private val MediaStreamProtocol.mimeType
    get() = when (this) {
        MediaStreamProtocol.HLS -> "application/x-mpegURL"
        MediaStreamProtocol.DASH -> "application/dash+xml"
        MediaStreamProtocol.SS -> "application/vnd.ms-sstr+xml"
        else -> null
    }

/**
 * Enriches existing streams with data from the matching variant streams. It acts only when there
 * are more than one variant video track and more than one existing stream; otherwise the list is
 * returned unchanged.
 */
fun List<MediaStream>.mergeVideoTracks(variantStreams: List<MediaStream>): List<MediaStream> {
    // Variant streams that do not carry a video track are not counted here.
    val variantVideoTracks = variantStreams.mapNotNull { it.track as? VideoTrack }
    // Both lists need more than one entry before any matching is done.
    if (variantVideoTracks.size > 1 && size > 1) {
        return map {
            // Audio-only streams are passed through unchanged.
            if (!it.track.isAudioOnly()) {
                val primary = it
                // The best-scoring variant for this stream's video track wins. Ties go to the
                // variant whose bitrate is closest to the stream's.
                val altTrack = variantStreams.sortedWith(
                    compareByDescending<MediaStream> { stream ->
                        (stream.track as? VideoTrack)!!.getScore((primary.track as? VideoTrack)!!)
                    }.thenBy { stream ->
                        abs(stream.track.bitrate - primary.track.bitrate)
                    }
                ).firstOrNull()
                // Language, MIME type and HDR type are copied only when present, and bitrate only
                // when positive, so gaps in the variant never erase values already on the stream.
                if (altTrack != null) {
                    // The variant's URI is used only when the existing stream has none.
                    val uri = if (it.uri == Uri.EMPTY) altTrack.uri else it.uri
                    val builder = (it.track as VideoTrack).toBuilder()
                    val variantTrack = altTrack.track as VideoTrack
                    variantTrack.language?.nullIfEmpty()?.let { language -> builder.setLanguage(language) }
                    variantTrack.bitrate.takeIf { bitrate -> bitrate > 0 }?.let { bitrate -> builder.setBitrate(bitrate) }
                    variantTrack.mimeType?.nullIfEmpty()?.let { mimeType -> builder.setMimeType(mimeType) }
                    variantTrack.hdrType.takeIf { hdrType -> hdrType != HdrType.NONE }
                        ?.let { hdrType -> builder.setHdrType(hdrType) }
                    return@map it.copyWithTrack(
                        uri = uri,
                        track = builder.build()
                    )
                }
            }
            it
        }
    }
    return this
}

private fun List<MediaStream>.mergeAudioTracks(
    variantStreams: List<MediaStream>,
): List<MediaStream> {
    // Only variant streams carrying an audio track are candidates.
    val altAudioTracks = variantStreams.filter { it.track is AudioTrack }
    // With one candidate or none, the list is returned unchanged.
    if (altAudioTracks.size <= 1) {
        return this
    }

    // Streams that are audio-only or that do not hold an `AudioTrack` are passed through
    // unchanged.
    return map {
        if (!it.track.isAudioOnly()) {
            (it.track as? AudioTrack)?.let { primary ->
                val altTrack = altAudioTracks.minWithOrNull(
                    compareByDescending<MediaStream> { stream ->
                        checkNotNull(stream.track as? AudioTrack).getScore(primary)
                    }.thenBy { stream ->
                        abs(primary.bitrate - stream.track.bitrate)
                    }
                )
                // Channel count, bitrate and sample rate are copied only when positive, and text
                // fields only when non-empty, so the primary's values survive gaps in the
                // alternate.
                if (altTrack != null) {
                    // The alternate's URI fills in only when the stream has none.
                    val uri = if (it.uri == Uri.EMPTY) altTrack.uri else it.uri
                    val copy = primary.toBuilder().also { builder ->
                        (altTrack.track as AudioTrack).let { alt ->
                            if (alt.channelCount > 0) builder.setChannelCount(alt.channelCount)
                            if (alt.bitrate > 0) builder.setBitrate(alt.bitrate)
                            if (alt.sampleRate > 0) builder.setSampleRate(alt.sampleRate)
                            alt.label?.nullIfEmpty()?.let { label -> builder.setLabel(label) }
                            alt.language?.nullIfEmpty()?.let { language -> builder.setLanguage(language) }
                            alt.mimeType?.nullIfEmpty()?.let { mimeType -> builder.setMimeType(mimeType) }
                        }
                    }.build()
                    return@map it.copyWithTrack(
                        uri = uri,
                        track = copy
                    )
                }
            }
        }
        it
    }
}

/**
 * Loads a DASH manifest through `fetchManifest`, so it gets the same retries, gzip flag and
 * raw-byte capture.
 */
fun fetchDashManifest(
    uri: Uri,
    userAgent: String? = null,
    manifestResource: ManifestResource? = null,
    contentProtections: List<ContentProtection>? = null
): Single<Pair<DashManifest, ByteArray>> =
    fetchManifest(uri, DashManifestParser(), userAgent, manifestResource, contentProtections)

/**
 * Loads an HLS playlist, either a media or a multivariant playlist, through `fetchManifest`.
 * `duplicatable` is forwarded to the parser.
 */
fun fetchHlsPlaylist(
    uri: Uri,
    userAgent: String? = null,
    manifestResource: ManifestResource? = null,
    contentProtections: List<ContentProtection>? = null,
    duplicatable: Boolean = false
): Single<Pair<HlsPlaylist, ByteArray>> =
    fetchManifest(
        uri,
        DuplicatableHlsPlaylistParser(duplicatable, false),
        userAgent,
        manifestResource,
        contentProtections
    )

/**
 * A format without an id gets an empty id.
 */
private fun createMediaText(format: Format, uri: Uri?, auto: Boolean = false): MediaText =
    mediaTextOf(format.language, format.id ?: "", uri, format.label, auto)

/**
 * Chooses video or audio for a format, builds the track, sets a video track's quality to the
 * format's quality score, and attaches a quality label. Example: codecs `mp4a.40.2` with height 0
 * give audio. With `hasApply` set and no codecs, the format is also audio.
 */
private fun Format.toQualityTrack(
    hasApply: Boolean = false,
    dimensionType: MediaDimensionType = MediaDimensionType.DIMENSION_NORMAL
): QualityTrack? {
    // Without an audio codec, or with a height, the format is treated as video
    val type = if ((Util.getCodecsOfType(codecs, C.TRACK_TYPE_AUDIO) == null || height > 0) &&
        (!codecs.isNullOrEmpty() || !hasApply)
    ) C.TRACK_TYPE_VIDEO else C.TRACK_TYPE_AUDIO
    // Returns null only if `qualityTrackOf` does, which cannot happen for the video or audio types
    // chosen here.
    return qualityTrackOf(this, type)?.let { track ->
        val quality = (track as? VideoTrack)?.let {
            // Quality becomes the score computed from width, height and bitrate. Audio tracks keep
            // their quality as built.
            it.toBuilder().setQuality(qualityScore).build()
        } ?: track
        // The label is computed from the track as first built, before its quality is replaced.
        val mediaLabel = qualityLabel(track, dimensionType)
        quality.toBuilder().setMediaLabel(mediaLabel).build()
    }
}

/**
 * Builds a track of the requested Media3 type from a format. Types other than default, video,
 * audio and text give null.
 */
fun qualityTrackOf(format: Format, type: Int): QualityTrack? = when (type) {
    // For the default type, the kind is inferred: known width and height mean video, else a known
    // channel count means audio, else null.
    C.TRACK_TYPE_DEFAULT -> when {
        format.width != -1 && format.height != -1 -> qualityTrackOf(format, C.TRACK_TYPE_VIDEO)
        format.channelCount != -1 -> qualityTrackOf(format, C.TRACK_TYPE_AUDIO)
        else -> null
    }
    // Missing fields are filled in: the id falls back to `video:` plus the format's text, the
    // label to the shorter side in pixels, and the MIME type to one derived from the codec string.
    C.TRACK_TYPE_VIDEO ->
        VideoTrack(
            format.id ?: "video:$format",
            format.bitrate,
            format.width,
            format.height,
            format.frameRate,
            selectionFlags = format.selectionFlags,
            streamSelection = false, // TODO alternate track 이고 기본선택 인지
            label = format.label ?: min(format.width, format.height).toString(),
            sampleMimeType = format.sampleMimeType
                ?: format.codecs?.takeIf { it.isNotEmpty() }?.let(MimeTypes::getCodecMimeType),
            codecFlag = format.codecs?.takeIf { it.isNotEmpty() }
                ?.let { Util.getCodecsOfType(it, C.TRACK_TYPE_VIDEO) },
            containerMimeType = format.containerMimeType
        )
    // The audio track takes its fields from the format in order. A missing id becomes `audio:`
    // plus the format's text, and the sample MIME type can come from the codecs. Any label text
    // after the last `/ACHM/` is stored in `extras`; for example, `en/ACHM/5.1` stores `5.1`.
    C.TRACK_TYPE_AUDIO -> AudioTrack(
        format.id ?: "audio:$format",
        format.bitrate,
        format.language,
        format.label.orEmpty(),
        format.channelCount,
        format.selectionFlags,
        false, // TODO alternate track 이고 기본선택 인지
        format.sampleMimeType
            ?: format.codecs?.takeIf { it.isNotEmpty() }?.let(MimeTypes::getCodecMimeType),
        format.codecs,
        format.sampleRate,
        format.containerMimeType
    ).also { track ->
        format.label?.substringAfterLast("/ACHM/", "")?.nullIfEmpty()?.let { channelParams ->
            track.extras["Track.extra_key_audio_channel_params"] = channelParams
        }
    }
    // The text track takes its label, language (empty if missing) and flags from the format, and
    // its id falls back to `text:` plus the format's text.
    C.TRACK_TYPE_TEXT -> TextTrack(
        format.id ?: "text:$format",
        format.label,
        format.language.orEmpty(),
        format.selectionFlags,
        format.containerMimeType
    )
    else -> null
}
