/*
 * Converts a live play-info response (Live.PlayInfo) into the player's Media model. mediaOf is the
 * entry point. It builds the multi-track set first, then derives meta, stream sets, API endpoints,
 * resources and descriptors from the same PlayInfo. mediaStreamSets passes each media entry
 * through mediaStreamSet, which turns its encoding tracks into at most one video set and one audio
 * set; a running index keeps stream ids unique across entries. Protection for each entry comes
 * from liveContentProtectionOf, which can sign a token through generateSmpToken. Multiview tracks
 * are resolved by matching each track's template id and track-info id against the multiview
 * templates.
 */
package com.naver.prismplayer.api.live

import android.net.Uri
import com.naver.prismplayer.HdrType
import com.naver.prismplayer.LiveThumbnail
import com.naver.prismplayer.Media
import com.naver.prismplayer.MediaAdRequest
import com.naver.prismplayer.MediaApi
import com.naver.prismplayer.MediaDimension
import com.naver.prismplayer.MediaMeta
import com.naver.prismplayer.MediaProjectionType
import com.naver.prismplayer.MediaResource
import com.naver.prismplayer.MediaStream
import com.naver.prismplayer.MediaStreamProtocol
import com.naver.prismplayer.MediaStreamSet
import com.naver.prismplayer.MediaThumbnail
import com.naver.prismplayer.MultiTrack
import com.naver.prismplayer.MultiTrackLayout
import com.naver.prismplayer.MultiTrackSet
import com.naver.prismplayer.ProtectionSystem
import com.naver.prismplayer.ContentProtection
import com.naver.prismplayer.CmcdLoggingConfiguration
import com.naver.prismplayer.Frame2
import com.naver.prismplayer.PlaybackMarker
import com.naver.prismplayer.api.LivePlaybackUri
import com.naver.prismplayer.api.playinfo.adSystemOf
import com.naver.prismplayer.live.LiveStatus
import com.naver.prismplayer.logger.Logger
import com.naver.prismplayer.nativesupport.NativeSupport
import com.naver.prismplayer.player.PrismPlayer
import com.naver.prismplayer.player.PrismPlayerException
import com.naver.prismplayer.player.quality.AudioTrack2
import com.naver.prismplayer.player.quality.HlsQuality
import com.naver.prismplayer.player.quality.resolutionOf
import com.naver.prismplayer.security.CastEvent
import com.naver.prismplayer.utils.adaptiveTrackIdOf
import com.naver.prismplayer.utils.appendQueryIfNotNull
import com.naver.prismplayer.utils.audioTrackNameOf
import com.naver.prismplayer.utils.buildUriWith
import com.naver.prismplayer.utils.findMediaStream
import com.naver.prismplayer.utils.forEachWithNeighbors
import com.naver.prismplayer.utils.nullIfEmpty
import com.naver.prismplayer.utils.streamSetIdOf
import com.naver.prismplayer.utils.toEpochMillis
import com.naver.prismplayer.utils.toLowerCaseUs
import com.naver.prismplayer.utils.toUpperCaseUs
import androidx.core.net.toUri
import java.util.Hashtable
import kotlin.math.min

/**
 * Maps an algorithm name to a protection system and then delegates to the overload below. Only the
 * two exact lower-case names match, which is why contentProtections lower-cases the value first.
 * Any other value, or null, returns null.
 */
fun liveContentProtectionOf(
    algorithm: String?,
    suTokenName: String? = null,
    suExpireSeconds: Long? = 32400L,
    suAcl: String? = null,
    cdnType: String? = null
): ContentProtection? {
    val protectionSystem = when (algorithm) {
        "akamai-gda" -> ProtectionSystem.SECURE_LIVE_GDA
        "akamai-smp" -> ProtectionSystem.SECURE_LIVE_SMP
        else -> null
    }
    return liveContentProtectionOf(protectionSystem, suTokenName, suExpireSeconds, suAcl, cdnType)
}

/**
 * The GDA system gets a ContentProtection with no request properties. The SMP system needs a token
 * and returns null when generateSmpToken fails, so the caller adds no protection in that case. Any
 * other system, including null, returns null.
 */
fun liveContentProtectionOf(
    protectionSystem: ProtectionSystem?,
    suTokenName: String? = null,
    suExpireSeconds: Long? = 32400L,
    suAcl: String? = null,
    cdnType: String? = null
): ContentProtection? {
    return when (protectionSystem) {
        ProtectionSystem.SECURE_LIVE_GDA -> ContentProtection(ProtectionSystem.SECURE_LIVE_GDA)
        ProtectionSystem.SECURE_LIVE_SMP -> generateSmpToken(suTokenName, suExpireSeconds, suAcl, cdnType)?.let { token ->
            ContentProtection(ProtectionSystem.SECURE_LIVE_SMP, requestProperties = mapOf("token" to token))
        }
        else -> null
    }
}


/**
 * Fills a parameter table and passes it to CastEvent.generateToken. A missing token name or acl
 * falls back to the fixed defaults below. Any exception during generation is logged and turned
 * into null. PrismPlayer.requireConfig must be available before this is called.
 */
fun generateSmpToken(
    tokenName: String?,
    expireTime: Long?,
    acl: String?,
    cdnType: String?
): String? {
    val context = PrismPlayer.requireConfig.application
    val builder = Hashtable<String, String>()
    val isLcdn = cdnType == "LCDN" || cdnType == "GS"

    builder["token_name"] = tokenName ?: "__bgda__"
    builder["window_seconds"] = expireTime.toString()
    builder["acl"] = acl ?: "/*"

    // Key and salt are picked by the same isLcdn flag, so an LCDN or GS CDN always uses the 10/11
    // pair and every other CDN uses the 5/6 pair.
    builder["key"] = if (isLcdn) NativeSupport.getKey(context, 10) else NativeSupport.getKey(context, 5)
    builder["salt"] = if (isLcdn) NativeSupport.getKey(context, 11) else NativeSupport.getKey(context, 6)

    return runCatching { CastEvent.generateToken(builder) }.onFailure { e ->
        Logger.error("LIVE", "Failed to generate SMP token!", e)
    }.getOrNull()
}

val Live.Meta.contentId: String get() = streamSeq.toString()

/**
 * Uses the shorter side of the frame, so 1920x1080 and 1080x1920 both pass 1080 to resolutionOf. A
 * missing dimension counts as 0, which makes the minimum 0.
 */
val Live.Track.resolution: Int get(
) = resolutionOf(min(videoWidth ?: 0L, videoHeight ?: 0L).toInt())

/**
 * Matches the status text against the enum names, ignoring case. Unknown text gives null.
 */
fun liveStatusOf(status: String) = LiveStatus.values().firstOrNull {
    it.name.equals(status, true)
}

/**
 * Throws PrismPlayerException only when no stream set was built and the live status is STARTED. An
 * empty list in any other status is accepted and only logged. The projection becomes multiview
 * when the default multi track carries a layout.
 */
fun mediaOf(
    playInfo: Live.PlayInfo,
    liveId: String? = playInfo.meta.liveId,
    apiStage: MediaApi.Stage = MediaApi.Stage.RELEASE
): Media {
    // Sets without multi tracks are dropped here, so later code only has to test for null.
    val multiTrackSet = playInfo.multiTrackSet?.takeIf { it.hasMultiTracks }
    // The multiTrackSet getter marks the first track as default, so that track's layout decides
    // the projection.
    val hasMultiTrackLayout = multiTrackSet?.multiTracks?.firstOrNull { it.defaultTrack }?.layout != null
    val projection = if(hasMultiTrackLayout) MediaProjectionType.PROJECTION_MULTIVIEW else MediaProjectionType.PROJECTION_PLAIN
    val dimension = MediaDimension(projectionType = projection)
    val meta = playInfo.mediaMeta(liveId)
    // True only for a started live. Combined with an empty stream list below, this produces the
    // exception.
    val missingStreamSets = meta.liveStatus == LiveStatus.STARTED
    val streamSets = playInfo.mediaStreamSets(multiTrackSet).takeUnless {
        it.isEmpty() && missingStreamSets
    } ?: throw PrismPlayerException.from(IllegalArgumentException("LivePlayInfo.media is null"))
    if (streamSets.isEmpty()) {
        Logger.info("com.naver.live", "mediaStreamSet is empty. meta = $meta")
    }
    // One DOLBY_VISION HLS track anywhere in the sets switches the whole dimension's hdrType.
    // Otherwise the projection-only dimension is kept.
    val dormDimension = streamSets.findMediaStream {
        (it.track as? HlsQuality)?.hdrType == HdrType.DOLBY_VISION
    }?.let {
        dimension.copy(hdrType = HdrType.DOLBY_VISION)
    } ?: dimension
    // The duration is converted from seconds to milliseconds, so 12.5 becomes 12500. isLive is
    // false whenever liveRewind is set.
    return Media(
        mediaStreamSets = streamSets,
        multiTrackSet = multiTrackSet,
        // -9223372036854775807L marks an unknown duration
        durationInMsec = if ((playInfo.meta.duration ?: 0.0) > 0) (playInfo.meta.duration ?: 0.0).times(1000).toLong() else -9223372036854775807L,
        isLive = !playInfo.meta.liveRewind,
        mediaAdRequest = playInfo.mediaAdRequest,
        mediaApi = playInfo.mediaApi(apiStage, liveId),
        mediaMeta = meta,
        mediaResource = playInfo.mediaResource(),
        mediaDimension = dormDimension,
        descriptors = playInfo.descriptors()
    )
}

/**
 * Yields at most one entry from the contentProtection block, using the play info's CDN type, plus
 * a WIDEVINE entry when the drm text contains that name in any case.
 */
private fun Live.PlayInfo.contentProtections(media: Live.Media) = mutableListOf<ContentProtection>().apply {

    media.contentProtection?.apply {
        liveContentProtectionOf(algorithm?.toLowerCaseUs(), suTokenName, suExpireSeconds, suAcl, meta.cdnInfo.cdnType)?.let { add(it) }
    }
    if (media.drm?.contains("Widevine", true) == true) {
        add(ContentProtection(ProtectionSystem.WIDEVINE, null, null))
    }
}

/**
 * Always adds a LiveMediaType marker, with 1 for rewind and 0 otherwise. The CMCD configuration is
 * added only when enabled.
 */
private fun Live.PlayInfo.descriptors() = mutableListOf<PlaybackMarker>().also {
    it.add(LiveMediaType(if (meta.liveRewind) 1 else 0))
    if (meta.cmcdEnabled) {
        it.add(CmcdLoggingConfiguration(true))
    }
}

/**
 * An ad request exists only when the advertise block has a URL. The ad system is derived from its
 * info field.
 */
private val Live.PlayInfo.mediaAdRequest: MediaAdRequest?
    get() {
        val advertise = this.serviceMeta?.advertise
        return advertise?.url?.let {
            MediaAdRequest(
                adSystem = adSystemOf(serviceMeta.advertise.info),
                adTagUri = it
            )
        }
    }

/**
 * Looks up each endpoint by its exact name in the api list and uses only the first match. The
 * watching and polling entries carry an HMAC computed from the stage's default API.
 */
private fun Live.PlayInfo.mediaApi(stage: MediaApi.Stage, liveId: String?) = LivePlaybackUri.uriOf(stage).let { defaultApi ->

    val watchingApi =
        api?.firstOrNull { it.name == "watching" }?.path?.toUri()?.let { watchUri ->
            MediaApi.Detail(watchUri, hmac = defaultApi.computeHmac())
        }
    // Appends the polling path to the stage base URI, so liveId "abc" gives
    // .../livecloud/lives/v2/abc/polling-status. A null or empty liveId gives no polling entry.
    val pollingApi =
        if (liveId.isNullOrEmpty()) null else defaultApi.uri.buildUriWith { appendEncodedPath("livecloud/lives/v2/$liveId/polling-status") }
            .let {
                MediaApi.Detail(it, hmac = defaultApi.computeHmac())
            }
    // A p2p entry is built only when meta.p2p is set and a non-empty p2p-config path exists.
    // Unlike the entries above, it has no HMAC.
    val p2pApi = if (!meta.p2p) null else api?.firstOrNull { it.name == "p2p-config" }?.path?.let { p2pPath ->
        if (p2pPath.isNullOrEmpty()) null else MediaApi.Detail(p2pPath.toUri())
    }
    // Created whenever a qoeConfig entry exists, even one without a path, which then uses
    // Uri.EMPTY. The stream sequence travels as callback data.
    val qoeApi = api?.firstOrNull { it.name == "qoeConfig" }?.let { config ->
        MediaApi.Detail(
            config.path?.toUri() ?: Uri.EMPTY,
            callbackData = mapOf("streamSeq" to meta.streamSeq.toString())
        )
    }
    MediaApi(
        watching = watchingApi,
        liveStatus = pollingApi,
        p2pConfig = p2pApi,
        qoe = qoeApi,
        stage = stage,
    )
}

/**
 * startTime prefers the open time over the start time and is 0 when neither exists. videoId falls
 * back to liveId. An unknown status gives a null liveStatus.
 */
private fun Live.PlayInfo.mediaMeta(liveId: String?) = MediaMeta(
    liveId,
    contentId = meta.contentId,
    videoId = meta.videoId ?: liveId,
    title = serviceMeta?.subject,
    startTime = live?.open?.toEpochMillis() ?: live?.start?.toEpochMillis() ?: 0L,
    liveStatus = live?.status?.let { liveStatusOf(it) },
    isTimeMachine = live?.timeMachine ?: false,
    cloudName = "com.naver.live",
)

private fun Live.PlayInfo.mediaResource(): MediaResource {
    // Maps each multiview track id to its mediaId, but only when multiview is present. An entry
    // missing either id is skipped, and a later media with the same track id overwrites an earlier
    // one.
    val multiViewTrackIdMap = if (this.multiview != null) {
        mutableMapOf<String, String>().apply {
            media?.forEach {
                val trackId = this@mediaResource.multiViewTrackIdOf(it)
                if (trackId != null && it.mediaId != null) {
                    this[trackId] = it.mediaId
                }
            }
        }.toMap()

    } else {
        mapOf()
    }


    val coverImgBackground = this.serviceMeta?.coverImgUrl?.toUri()
    // Builds one live thumbnail per type by substituting {type} in the template. sizeHint is 0
    // when the type is not numeric, and timeHint is the live start or 0.
    val liveThumbnails = thumbnail?.timeMachineThumbnailTemplate?.let { template ->
        val param = multiViewTrackIdMap.mapValues {
            "mediaId" to it.value
        }
        thumbnail.types.map { type ->
            val url = template.replace("{type}", type)
            LiveThumbnail(
                template = url,
                sizeHint = type.toIntOrNull() ?: 0,
                timeHint = this.live?.start?.toEpochMillis() ?: 0L,
                timeDefinition = "{seq}",
                requestParams = param
            )
        }
    }
    // Builds one snapshot thumbnail per type, with size -1 for a non-numeric type.
    val thumbnails = thumbnail?.snapshotThumbnailTemplate?.let { template ->
        thumbnail.types.map { type ->
            val url = template.replace("{type}", type).toUri()
            MediaThumbnail(
                uri = url,
                size = type.toIntOrNull() ?: -1
            )
        }.let { thumbnails ->
            if (multiViewTrackIdMap.isEmpty()) return@let thumbnails
            // With multiview, each thumbnail is copied once per track and tagged with that track's
            // id and a mediaId query. For example, 2 types and 3 tracks give 6 thumbnails.
            mutableListOf<MediaThumbnail>().apply {
                thumbnails.forEach { thumbnail ->
                    multiViewTrackIdMap.forEach { (projectionId, mediaId) ->
                        add(thumbnail.copy(
                            id = projectionId,
                            uri = thumbnail.uri.buildUriWith {
                                appendQueryIfNotNull("mediaId" to mediaId)
                            }
                        ))
                    }
                }
            }
        }
    }
    return MediaResource(
        coverImage = coverImgBackground,
        thumbnails = thumbnails.orEmpty(),
        liveThumbnails = liveThumbnails.orEmpty(),
    )
}

/**
 * Media entries whose drm equals FairPlay, ignoring case, are skipped. Sets holding any non-audio
 * stream are added in order. Audio-only sets are held back and appended after all video sets.
 */
private fun Live.PlayInfo.mediaStreamSets(multiTrackSet: MultiTrackSet?) = mutableListOf<MediaStreamSet>().apply {
    val audioStreamSets = mutableListOf<MediaStreamSet>()
    this@mediaStreamSets.media?.forEach { media ->
        if ("FairPlay".equals(media.drm, true)) return@forEach
        // The index passed counts every set built so far, including held-back audio sets, so ids
        // never repeat. For example, if media A yields a video set at 0 and an audio set at 1,
        // media B starts at 2.
        this@mediaStreamSets.mediaStreamSet(multiTrackSet, size + audioStreamSets.size, media).forEach { set ->
            when {
                set.streams.any { !it.isAudioTrack } -> add(set)
                else -> audioStreamSets.add(set) // audio only stream set, add after video
            }
        }
    }
    addAll(audioStreamSets)
}

/**
 * Returns an empty list when the media has no encoding tracks. Audio tracks are sorted by bitrate
 * descending, then by channels ascending. Video tracks are sorted by resolution descending, then
 * by bitrate descending.
 */
private fun Live.PlayInfo.mediaStreamSet(multiTrackSet: MultiTrackSet?, indexInSets: Int, media: Live.Media): List<MediaStreamSet> {
    val tracks = media.encodingTrack ?: return emptyList()
    val tracksByType = tracks.groupBy { it.audioOnly }
    val audioTracks = tracksByType[true]?.sortedWith(compareByDescending<Live.Track> { it.audioBitRate }.thenBy { it.audioChannel }).orEmpty()
    val videoTracks = tracksByType[false]?.sortedWith(compareByDescending<Live.Track> { it.resolution }.thenByDescending { it.videoBitRate }).orEmpty()

    if (videoTracks.isEmpty() && audioTracks.isEmpty()) return emptyList()

    val mediaUri = media.path?.toUri()
    // An explicit HLS or DASH value wins, ignoring case. Otherwise the protocol is inferred from
    // the URI, which is Uri.EMPTY when there is no path.
    val protocol = media.protocol.protocolOf(mediaUri ?: Uri.EMPTY)
    val contentProtections = contentProtections(media)

    val videoStreams = mutableListOf<MediaStream>()
    val audioStreams = mutableListOf<MediaStream>()
    // Low latency applies to the "lowLatency" setting and to every DASH stream.
    val lowLatency = media.latency == "lowLatency" || protocol == MediaStreamProtocol.DASH
    // A media path adds an adaptive entry ahead of the fixed tracks. It is an HLS quality when
    // video exists, or an audio track when there are two or more audio tracks. A single audio
    // track gets no adaptive entry.
    if (mediaUri != null) {
        if (videoTracks.isNotEmpty()) { // video + audio
            val hlsQuality = HlsQuality(
                id = adaptiveTrackIdOf(indexInSets),
                bitrate = 0
            )
            videoStreams.add(
                MediaStream(
                    uri = mediaUri,
                    track = hlsQuality,
                    contentProtections = contentProtections,
                    isLowLatency = lowLatency,
                    protocol = protocol
                )
            )
        } else if (audioTracks.size > 1) { // audio only
            val audioTrack = AudioTrack2(
                id = adaptiveTrackIdOf(indexInSets),
                bitrate = 0,
            )
            audioStreams.add(
                MediaStream(
                    uri = mediaUri,
                    track = audioTrack,
                    contentProtections = contentProtections,
                    isLowLatency = lowLatency,
                    protocol = protocol
                )
            )
        }
    }

    val streamSets = mutableListOf<MediaStreamSet>()
    // advances once the video stream set is added, so audio ids follow it
    var streamSetIndex = indexInSets

    // Chooses each track's URI. In p2p mode it uses the track's own path, or Uri.EMPTY if that is
    // missing. With a media path it uses Uri.EMPTY. Otherwise it uses the track path and skips a
    // track that has none.
    videoTracks.forEachWithNeighbors { i, t0, _, t2 ->
        val uri = when {
            meta.p2p -> t0.path?.toUri() ?: Uri.EMPTY
            mediaUri != null -> Uri.EMPTY
            else -> t0.path?.toUri() ?: return@forEachWithNeighbors
        }
        // The id joins the set index, the sorted position and the encoding track id, for example
        // "stream_2_0_x".
        val id = "stream_${streamSetIndex}_${i}_${t0.encodingTrackId}"
        val resolution = t0.resolution
        // Adds "+" when the next track has the same resolution, so the sorted list 1080, 1080, 720
        // is named 1080p+, 1080p and 720p.
        val name = "${resolution}p${if (t2?.resolution == resolution) "+" else ""}"
        val bitrate = t0.videoBitRate?.toInt() ?: 0
        val width = t0.videoWidth?.toInt() ?: -1
        val height = t0.videoHeight?.toInt() ?: -1
        val frameRate = t0.videoFrameRate?.toFloat() ?: 0f
        // A non-empty dolbyVisionProfile forces the dolby-vision MIME type. Otherwise the codec is
        // normalized.
        val mimeType = t0.dolbyVisionProfile?.nullIfEmpty()?.let {
            "video/dolby-vision"
        } ?: normalizeVideoMimeType(t0.videoCodec)

        val hlsQuality = HlsQuality(
            id = id,
            width = width,
            height = height,
            frameRate = frameRate,
            bitrate = resolution,
            isAuto = false,
            displayName = name,
            mimeType = mimeType
        )

        // p2p extras are set only in p2p mode and only for non-empty values.
        if (meta.p2p) {
            if (!t0.p2pPath.isNullOrEmpty()) {
                hlsQuality.extras["p2pPath"] = t0.p2pPath
            }
            if (!t0.p2pPathUrlEncoding.isNullOrEmpty()) {
                hlsQuality.extras["p2pPathUrlEncoding"] = t0.p2pPathUrlEncoding
            }
        }

        // The bypass extra is added only when avoidReencoding is exactly true.
        if (t0.avoidReencoding == true) {
            hlsQuality.extras["prism.track.key_extras_bypass"] = true
        }

        videoStreams.add(
            MediaStream(
                uri = uri,
                track = hlsQuality,
                contentProtections = contentProtections,
                isLowLatency = lowLatency,
                protocol = protocol
            )
        )
    }

    // With a multi-track set, a media that resolves to a multiview track uses that track id as the
    // set id. This matches the keys used for thumbnails in mediaResource.
    if(videoStreams.isNotEmpty()) {
        var id = streamSetIdOf(streamSetIndex, protocol)
        multiTrackSet?.also {
            this.multiViewTrackIdOf(media)?.also { trackId ->
                id = trackId
            }
        }
        streamSets.add(MediaStreamSet(streams = videoStreams, id = id))
        // Advances the index so the audio set below takes the next number.
        streamSetIndex++
    }

    // Uses the track path, then the media path, and skips the track when both are missing.
    audioTracks.forEachWithNeighbors { i, track, _, _ ->
        val uri = track.path?.toUri() ?: mediaUri ?: return@forEachWithNeighbors
        val id = "stream_${streamSetIndex}_${i}_${track.encodingTrackId}"

        val bitrate = track.audioBitRate?.toInt() ?: 0
        // Missing values default to 2 channels, bitrate 0 and sample rate -1.
        val channelCount = track.audioChannel?.toInt() ?: 2
        val name = audioTrackNameOf(false, null, bitrate, channelCount)
        val mimeType = track.audioCodec?.let {
            "audio/${it.toLowerCaseUs()}"
        }
        val sampleRateHz = track.audioSamplingRate?.toInt() ?: -1

        val audioTrack = AudioTrack2(
            id = id,
            bitrate = bitrate,
            label = name,
            channelCount = channelCount,
            isAdaptive = false,
            sampleMimeType = mimeType,
            sampleRate = sampleRateHz
        )

        if (meta.p2p) {
            if (!track.p2pPath.isNullOrEmpty()) {
                audioTrack.extras["p2pPath"] = track.p2pPath
            }
            if (!track.p2pPathUrlEncoding.isNullOrEmpty()) {
                audioTrack.extras["p2pPathUrlEncoding"] = track.p2pPathUrlEncoding
            }
        }

        if (track.avoidReencoding == true) {
            audioTrack.extras["prism.track.key_extras_bypass"] = true
        }

        audioStreams.add(
            MediaStream(
                uri = uri,
                track = audioTrack,
                contentProtections = contentProtections,
                isLowLatency = lowLatency,
                protocol = protocol
            )
        )
    }

    // The audio set id uses the index after the video set. For example, indexInSets 3 with video
    // gives the audio set index 4.
    if (audioStreams.isNotEmpty()) {
        val streamSet = streamSetIdOf(streamSetIndex, protocol)
        streamSets.add(MediaStreamSet(streams = audioStreams, id = streamSet))
    }
    return streamSets
}

private fun String?.protocolOf(mediaUri: Uri) = when (this?.toUpperCaseUs()) {
    "HLS" -> MediaStreamProtocol.HLS
    "DASH" -> MediaStreamProtocol.DASH
    else -> MediaStreamProtocol.fromUri(mediaUri)
}

/**
 * Returns null when there is no multiview or no media. Tracks are collected per media in list
 * order, and the first one becomes the default in both the id and the flag.
 */
private val Live.PlayInfo.multiTrackSet: MultiTrackSet?
    get() {
        if (multiview.isNullOrEmpty()) return null
        val mediaList = this.media ?: return null
        val multiTracks = mutableListOf<MultiTrack>()
        mediaList.forEach { media ->
            val tracks = media.multiTrack(this.multiview!!)
            multiTracks += tracks
        }
        val defaultTrackId = multiTracks.firstOrNull()?.id.orEmpty()
        val tracks = multiTracks.mapIndexed { index, multiTrack ->
            if (index == 0) {
                multiTrack.copy(defaultTrack = true) // The first track as default
            } else {
                multiTrack
            }
        }
        return MultiTrackSet(defaultTrackId, tracks)
    }

/**
 * Groups the tracks that carry both ids by that pair, keeping first-seen order. Each group yields
 * one MultiTrack when its template and track info are found; pairs that do not resolve are
 * skipped.
 */
private fun Live.Media.multiTrack(viewList: List<Live.MultiViewTemplate>): List<MultiTrack> {
    val encodingTrack = this.encodingTrack
    if (encodingTrack.isNullOrEmpty()) return listOf()
    val validVideoTracks = encodingTrack.filter { it.multiviewTemplateId != null && it.multiviewTrackInfoId != null }
    val groupTracks = LinkedHashMap<Pair<String, String>, MutableList<Live.Track>>()
    validVideoTracks.forEach {
        val key = Pair(it.multiviewTemplateId!!, it.multiviewTrackInfoId!!)
        val list = groupTracks.getOrPut(key) { mutableListOf() }
        list.add(it)
    }
    if (groupTracks.isEmpty()) return listOf()
    val trackList = mutableListOf<MultiTrack>()
    groupTracks.keys.forEach {// multiviewTemplateId, multiviewTrackInfoId
        val multiviewTemplateId = it.first
        val multiviewTrackInfoId = it.second
        val multiViewTemplate = viewList.firstOrNull { item -> item.multiviewTemplateId == multiviewTemplateId }
            ?: return@forEach
        val multiViewTrackInfo =
            multiViewTemplate.multiviewTrackInfo.firstOrNull { item -> item.multiviewTrackInfoId == multiviewTrackInfoId }
                ?: return@forEach
        val tracks = groupTracks[it] ?: return@forEach
        if (tracks.isEmpty()) return@forEach
        val track = multiViewTrackInfo

        // The layout is null when the mapping list is null or empty.
        val multiTrackLayout = track.frameIdAndTrackIdMappingList.let { mappingList ->
            if (mappingList.isNullOrEmpty()) return@let null
            val canvas = Frame2(
                width = multiViewTemplate.canvas.composingCanvas.width,
                height = multiViewTemplate.canvas.composingCanvas.height
            )
            // Each frame's frameId indexes the mapping list. Frames with a null id or an
            // out-of-range index are dropped, so mapping [a, b] with frames 0, 1 and 2 keeps two
            // frames. A missing x or y becomes 0.
            val frameList = multiViewTemplate.composingFrameInfo.mapNotNull { frame ->
                val frameId = frame.frameId ?: return@mapNotNull null
                return@mapNotNull track.frameIdAndTrackIdMappingList?.getOrNull(frameId)?.let {
                    Frame2(
                        it,
                        frame.x ?: 0,
                        frame.y ?: 0,
                        frame.width,
                        frame.height
                    )
                }
            }
            MultiTrackLayout(canvas, frameList)
        }
        // Both identifier arguments take the track info's trackId.
        trackList.add(
            MultiTrack(
                track.trackId,
                track.trackId,
                layout = multiTrackLayout
            )
        )
    }
    return trackList
}

/**
 * Returns the trackId of the first encoding track whose template and track-info ids both resolve.
 * Tracks missing either id are skipped. Returns null when nothing matches.
 */
private fun Live.PlayInfo.multiViewTrackIdOf(media: Live.Media): String? {
    if (multiview.isNullOrEmpty()) return null
    if (media.encodingTrack.isNullOrEmpty()) return null
    media.encodingTrack.forEach {
        if (it.multiviewTemplateId.isNullOrEmpty()) return@forEach
        if (it.multiviewTrackInfoId.isNullOrEmpty()) return@forEach
        val templateInfo = multiview!!.firstOrNull { item -> item.multiviewTemplateId == it.multiviewTemplateId }
        val trackInfo = templateInfo?.multiviewTrackInfo?.firstOrNull { item -> item.multiviewTrackInfoId == it.multiviewTrackInfoId }
        if (trackInfo != null) {
            return trackInfo.trackId
        }
    }
    return null
}

/**
 * Matches the codec ignoring case. h265 and h264 map to hevc and avc, and any other codec is
 * lower-cased under video/, so "VP9" becomes "video/vp9".
 */
fun normalizeVideoMimeType(videoCodecs: String?): String? {
    if (videoCodecs == null) {
        return null
    }
    return when (videoCodecs.toLowerCaseUs()) {
        "h265" -> "video/hevc"
        "h264" -> "video/avc"
        else -> "video/${videoCodecs.toLowerCaseUs()}"
    }
}

/**
 * The media of this play info (see [mediaOf]).
 */
@JvmName("mediaOfPlayInfo")
fun Live.PlayInfo.mediaOf(
    liveId: String? = meta.liveId,
    apiStage: MediaApi.Stage = MediaApi.Stage.RELEASE
): Media = mediaOf(this, liveId, apiStage)
