/*
 * Turns a parsed DASH MPD into a player Media object, using only the first period. That period's
 * VideoMeta supplies titles, cover, sprite, scene thumbnails, subtitles, the ad request and
 * tracking/QoE details. The roles of its first adaptation set set loudness and spherical dimension
 * for the whole media. Adaptation sets are split by whether their first representation is
 * segmented. Multi-codec sets each become an HLS group. Single-codec mp2t sets are pooled into one
 * HLS group and mp4 sets into one DASH group backed by the MPD body. Non-segmented sets become
 * stream sets of their own or, when their tracks are TrackVariant, supply audio URIs merged into
 * the first set. The mutable lists, the hlsIndex counter and the IntArray counters are shared
 * across helpers in call order, so reordering calls changes group indices and playlist names.
 */
@file:JvmName("MPDUtil")

package com.naver.prismplayer.api.playinfo.dash

import android.net.Uri
import android.util.Base64
import com.naver.prismplayer.ContentProtection
import com.naver.prismplayer.HdrType
import com.naver.prismplayer.ManifestResource
import com.naver.prismplayer.Media
import com.naver.prismplayer.MediaAdRequest
import com.naver.prismplayer.MediaApi
import com.naver.prismplayer.MediaDimension
import com.naver.prismplayer.MediaDimensionType
import com.naver.prismplayer.MediaMeta
import com.naver.prismplayer.MediaResource
import com.naver.prismplayer.MediaSprite
import com.naver.prismplayer.MediaStream
import com.naver.prismplayer.MediaStreamProtocol
import com.naver.prismplayer.MediaStreamSet
import com.naver.prismplayer.MediaText
import com.naver.prismplayer.MediaThumbnail
import com.naver.prismplayer.MediaTracking
import com.naver.prismplayer.ProtectionSystem
import com.naver.prismplayer.analytics.qoe.Policy
import com.naver.prismplayer.analytics.qoe.StatPolicy
import com.naver.prismplayer.analytics.qoe.Tracking as QoeTracking
import com.naver.prismplayer.analytics.trackings.TrackingEventType
import com.naver.prismplayer.api.HttpUrl
import com.naver.prismplayer.api.toHttpUrl
import com.naver.prismplayer.api.playinfo.adSystemOf
import com.naver.prismplayer.api.playinfo.mediaDimensionOf
import com.naver.prismplayer.logger.Logger
import com.naver.prismplayer.manifest.hls.HlsManifest
import com.naver.prismplayer.manifest.hls.HlsMediaParam
import com.naver.prismplayer.manifest.hls.HlsPlaylistType
import com.naver.prismplayer.manifest.hls.SegmentTemplate as HlsSegmentTemplate
import com.naver.prismplayer.manifest.hls.InitSegment
import com.naver.prismplayer.manifest.hls.MediaPlaylistStreamType
import com.naver.prismplayer.metadata.MetaPolicy as MediaMetaPolicy
import com.naver.prismplayer.metadata.MetaPolicyEvent
import com.naver.prismplayer.player.PrismPlayerException
import com.naver.prismplayer.player.audio.AudioNormalizeParams
import com.naver.prismplayer.player.quality.AudioTrack2
import com.naver.prismplayer.player.quality.QualityTrack
import com.naver.prismplayer.player.quality.TrackVariant
import com.naver.prismplayer.player.quality.VideoQuality2
import com.naver.prismplayer.player.quality.adaptiveTrackOf
import com.naver.prismplayer.player.quality.progressiveTrackOf
import com.naver.prismplayer.player.upstream.uriResolver
import com.naver.prismplayer.security.buildShlsUri
import com.naver.prismplayer.utils.MimeTypes
import com.naver.prismplayer.utils.currentRegion
import com.naver.prismplayer.utils.displayNameOf
import com.naver.prismplayer.utils.forEachSequenceWithNeighbors
import com.naver.prismplayer.utils.lastPathSegment
import com.naver.prismplayer.utils.mediaStreamSetOf
import com.naver.prismplayer.utils.nullIfEmpty
import com.naver.prismplayer.utils.parseDateTimeMs
import com.naver.prismplayer.utils.parseUri
import com.naver.prismplayer.utils.splitCodecs
import io.reactivex.Single
import java.io.InputStream
import java.util.Locale
import java.util.concurrent.TimeUnit

private const val TAG = "MPDUtil"

/**
 * Highest resolution first, then higher bitrate among equal resolutions; non-video tracks have a
 * null resolution and sort after every video track.
 */
private val videoRepComparator: Comparator<Representation> by lazy {
    compareByDescending<Representation> { (it.track as? VideoQuality2)?.resolution }
            .thenByDescending { it.track.bitrate }
}

/**
 * Used for audio representations: highest bitrate first.
 */
private val defaultComparator: Comparator<Representation> by lazy {
    compareByDescending<Representation> { it.track.bitrate }
}

/**
 * Returns null when the string does not parse to a non-empty HttpUrl, so callers must supply their
 * own fallback.
 */
private fun String.replaceLastPathSegment(lastSegment: String, removeQueries: Boolean = true): String? {
    val url = this.toHttpUrl()
    if (url == HttpUrl.EMPTY) {
        return null
    }
    return url.replaceLastPathSegment(lastSegment, removeQueries)
}

private fun HttpUrl.replaceLastPathSegment(lastSegment: String, removeQueries: Boolean = true): String {
    val builder = this.buildUpon()
    // String.replace swaps every occurrence in the path of the text returned by lastPathSegment();
    // with a path ending in index.m3u8 and lastSegment master.m3u8, the result ends in
    // master.m3u8.
    builder.path(this.path?.replace(this.path.lastPathSegment(), lastSegment))
    if (removeQueries) {
        // With removeQueries the whole query string is dropped; HLS callers pass false to keep
        // tokens in the query.
        builder.queryParams(null)
    }
    return builder.build().toString()
}

/**
 * Builds an entry that points at the whole manifest rather than one rendition, carrying the
 * group's adaptive track (audio flavour when isAudio) and the protocol detected from the URI.
 */
private fun adaptiveMediaStreamOf(groupIndex: Int, uri: String, baseProtections: List<ContentProtection>?, isAudio: Boolean = false): MediaStream {
    val u = uri.parseUri()
    val p = MediaStreamProtocol.fromUri(u)
    val track = adaptiveTrackOf(groupIndex, isAudio)
    val secureStreaming = baseProtections.isNullOrEmpty() && p == MediaStreamProtocol.PD
    return MediaStream(u, track, contentProtections = baseProtections, protocol = p)
}

/**
 * Inserts up to two adaptive entries at the head of a group: video at index 0, audio right after
 * it. For example, video and audio give [adaptiveVideo, adaptiveAudio, ...renditions], and audio
 * only gives [adaptiveAudio, ...]. An empty list gets nothing, so a group is never made of
 * adaptive entries alone.
 */
private fun addAdaptiveStream(streams: MutableList<MediaStream>,
                              groupIndex: Int,
                              manifestUrl: String,
                              video: Boolean,
                              audio: Boolean) {
    if (streams.isEmpty()) {
        return
    }
    // Read before inserting, so the protection comes from the first real rendition; only its
    // SECURE_VOD entry is reused.
    val base = streams.firstOrNull()?.contentProtections?.firstOrNull { it.protectionSystem == ProtectionSystem.SECURE_VOD }
    var index = 0
    if (video) {
        streams.add(index++, adaptiveMediaStreamOf(groupIndex, manifestUrl, base?.let { listOf(it) }))
    }
    if (audio) {
        streams.add(index, adaptiveMediaStreamOf(groupIndex, manifestUrl, base?.let { listOf(it) }, true))
    }
}

/**
 * Sorts the representations and turns each into a stream, appending non-null results to streams in
 * sorted order. Video tracks get a "+" display postfix when the neighbour passed as bef has the
 * same resolution. A transform can build the stream itself, and returning null skips that
 * representation; its index argument is the sorted position.
 */
private fun addSortedMediaStream(representations: Sequence<Representation>,
                                 comparator: Comparator<Representation>,
                                 manifestUrl: String,
                                 dimensionType: MediaDimensionType,
                                 streams: MutableList<MediaStream>,
                                 transform: ((index: Int, rep: Representation, extraDisplayNamePostfix: String) -> MediaStream?)? = null) {
    representations.sortedWith(comparator).forEachSequenceWithNeighbors { index, rep, _, bef ->
        val extraDisplayNamePostfix = when (val track = rep.track) {
            is VideoQuality2 -> extraDisplayNamePostfixOf(bef?.track, track.resolution)
            else -> ""
        }

        val mediaStream = if (transform != null) {
            transform(index, rep, extraDisplayNamePostfix)
        } else {
            // Without a transform every representation points at manifestUrl itself, so streams in
            // the group differ only by track and protections.
            mediaStreamOf(manifestUrl, rep.track, dimensionType, extraDisplayNamePostfix, rep.contentProtections)
        }
        if (mediaStream != null) {
            streams.add(mediaStream)
        }
    }
}

/**
 * For example, group 1 and index 2 give prog_g1a2.m3u8.
 */
private fun audioMediaPlaylistFileOf(groupIndex: Int,
                                     index: Int): String {
    return "prog_g${groupIndex}a${index}.m3u8"
}

/**
 * Gives null when loudness data is absent or disabled. Otherwise the payload is decoded and the
 * mode string mapped to AudioNormalizeParams.
 */
private fun audioNormalizeParamOf(normalize: LoudnessNormalize?): AudioNormalizeParams? {
    if (normalize == null) {
        return null
    }
    if (!normalize.enable) {
        return null
    }

    val data = normalize.data?.let {
        try {
            // The URL-safe Base64 alphabet is used only when contentEncoding equals BASE64_SAFE
            // (case-insensitive); a null encoding means the default alphabet.
            val isBase64Safe = normalize.contentEncoding?.equals("BASE64_SAFE", true) ?: false
            if (isBase64Safe) {
                Base64.decode(it, Base64.URL_SAFE)
            } else {
                Base64.decode(it, Base64.DEFAULT)
            }
        } catch (e: Exception) {
            Logger.error("Loudness", "Loudness Metadata Error", e)
            null
        }
    }

    // Mode strings are lowercased with Locale.US. One value maps to TRANSPARENT. The other
    // recognised value gives STRICT only when decoded data exists and CLIENT otherwise, so a
    // failed decode downgrades it. Any other string, or null, gives NONE.
    val mode = when (normalize.mode?.lowercase(Locale.US)) {
        "transparent" -> AudioNormalizeParams.Mode.TRANSPARENT
        "gaudio" -> if (data != null) AudioNormalizeParams.Mode.STRICT else AudioNormalizeParams.Mode.CLIENT
        else -> AudioNormalizeParams.Mode.NONE
    }
    // Without a target loudness the gain falls back to -16.0f.
    val normalizationGain = normalize.targetLoudness ?: -16.0f

    return AudioNormalizeParams(mode, normalizationGain, data)
}

/**
 * Returns "+" only when resolution is non-null and the other track is a VideoQuality2 or
 * TrackVariant with that same resolution. For example, 720 against a 720 neighbour gives "+",
 * while 720 against 480 or a null neighbour gives "".
 */
private fun extraDisplayNamePostfixOf(nextTrack: QualityTrack?,
                                      resolution: Int?): String {
    return if (resolution != null && nextTrack != null && when (nextTrack) {
                is VideoQuality2 -> nextTrack.resolution == resolution
                is TrackVariant -> nextTrack.resolution == resolution
                else -> false
            }
    ) {
        "+"
    } else ""
}

/**
 * Non-TrackVariant tracks, or ones without a resolution, give 0, which the audio merge treats as
 * having no usable resolution.
 */
private fun getDownloadResolution(track: MediaStream): Int {
    val e = track.track
    return (e as? TrackVariant)?.resolution ?: 0
}

/**
 * Scans the roles once. The first role whose normalize() is non-null wins, while each spherical
 * scheme keeps the value of the last matching role. Header angles that do not parse as Float
 * become null, and unknown schemes are ignored. With null roles the result is a null normalize and
 * a dimension built from all-null inputs.
 */
private fun getNormalizeAndMediaDimension(roles: List<Role>?): Pair<LoudnessNormalize?, MediaDimension> {
    var normalize: LoudnessNormalize? = null
    var projection: String? = null
    var dimension: String? = null
    var stereoscopic: String? = null
    var header_pitch: Float? = null
    var header_roll: Float? = null
    var header_yaw: Float? = null

    roles?.forEach { role ->
        if (normalize == null && role.normalize() != null) {
            normalize = role.normalize()
        }
        when (role.schemeIdUri) {
            "urn:naver:vod:video:spherical:projection:type:2019" -> projection = role.value
            "urn:naver:vod:video:spherical:dimension:2019" -> dimension = role.value
            "urn:naver:vod:video:spherical:stereoscopic:2019" -> stereoscopic = role.value
            "urn:naver:vod:video:spherical:projection:header:pitch:2019" -> header_pitch = role.value?.toFloatOrNull()
            "urn:naver:vod:video:spherical:projection:header:roll:2019" -> header_roll = role.value?.toFloatOrNull()
            "urn:naver:vod:video:spherical:projection:header:yaw:2019" -> header_yaw = role.value?.toFloatOrNull()
        }
    }
    return normalize to mediaDimensionOf(dimension, stereoscopic, projection, header_pitch, header_roll, header_yaw)
}

/**
 * Picks the media playlist URL for a representation. When it has a SegmentTemplate with a media
 * template, the order is a non-empty representation manifestUrl, then a non-blank baseURL with
 * mediaPlaylistFile appended as an encoded path, then the template built with the id, bitrate and
 * two zero arguments, with its last segment replaced by the file name and queries kept. Without a
 * template it falls back to baseURL. Returns the trimmed URL and its stream, or (null, null) when
 * nothing usable is found.
 */
private fun hlsMediaStreamOf(representation: Representation,
                             mediaPlaylistFile: String,
                             dimensionType: MediaDimensionType = MediaDimensionType.DIMENSION_NORMAL,
                             extraDisplayNamePostfix: String = ""): Pair<String?, MediaStream?> {
    val url = (representation.segmentInfo as? SegmentTemplate)?.mediaTemplate?.let { mediaTemplate ->
        when {
            (representation.manifestUrl?.isNotEmpty() == true) -> representation.manifestUrl
            representation.baseURL != null && representation.baseURL.uri.isNotBlank() -> representation.baseURL.uri.parseUri().buildUpon().appendEncodedPath(mediaPlaylistFile).build().toString()
            else -> mediaTemplate
                    .buildUri(representation.id, 0L, representation.track.bitrate, 0L)
                    ?.replaceLastPathSegment(mediaPlaylistFile, false)
        }
    } ?: representation.baseURL?.uri
    // Trimming happens before the blank check, so a URL of spaces counts as missing and reaches
    // the debug log.
    url?.trim()?.let {
        if (!it.isBlank()) {
            return it to mediaStreamOf(it, representation.track, dimensionType, extraDisplayNamePostfix, representation.contentProtections)
        }
    }
    Logger.debug(TAG, "url is null. id=`${representation.id}`")
    return null to null
}

/**
 * Returns the resolved initialization URL with a byte range start..length only when length is
 * positive and start is not negative; otherwise the range is null. For example, start 0 and length
 * 800 give 0..800, and length 0 gives no range. A missing template or empty URL gives null.
 */
private fun initSegmentOf(rep: Representation): InitSegment? {
    val segmentTemplate = rep.segmentInfo as? SegmentTemplate
    val initSegment = segmentTemplate?.getResolvedInitializationUrl(rep.id, rep.track.bitrate)
    return if (initSegment != null && !initSegment.baseUrl.isNullOrEmpty()) {
        InitSegment(initSegment.baseUrl, if (initSegment.length <= 0 || initSegment.start < 0) null else initSegment.start..initSegment.length)
    } else null
}

/**
 * mediaOf runs immediately, not on subscription, because Single.just takes a finished value. A
 * null result, which happens only for an MPD without periods, becomes an error Single wrapped by
 * PrismPlayerException.createForLoad.
 */
fun MPD.loadMedia(apiStage: MediaApi.Stage = MediaApi.Stage.RELEASE,
                  region: String? = currentRegion(),
                  isPreview: Boolean = false): Single<Media> {
    return mediaOf(this, apiStage, region, isPreview)?.let { Single.just(it) }
            ?: Single.error<Media>(PrismPlayerException.createForLoad(IllegalStateException("media is null")))
}

/**
 * With neither trackings nor meta policies the default MediaApi() is returned. Otherwise only the
 * first "count" and first "time" entries are kept, each with an offset taken from the first
 * time-table value in seconds. "progress" entries expand into MediaTracking items, and
 * "quality"/"error" entries become StatPolicy records gathered into one QoE detail. Other event
 * names are ignored.
 */
private fun mediaApiOf(trackingSet: TrackingSet?,
                       metaPolicySet: MetaPolicySet?,
                       apiStage: MediaApi.Stage,
                       region: String? = currentRegion()): MediaApi {
    if (trackingSet == null && metaPolicySet == null) {
        return MediaApi()
    }
    // A missing tid becomes an empty string inside the QoE Policy.
    val tid = trackingSet?.tid ?: ""
    val policies = mutableListOf<StatPolicy>()
    var time: MediaApi.Detail? = null
    var count: MediaApi.Detail? = null
    val mediaTrackings = mutableListOf<MediaTracking>()
    trackingSet?.trackings?.forEach {
        when (it.event) {
            "count" -> {
                if (count == null) {
                    // Later "count" entries are ignored once one is set. A time table of [3] gives
                    // offsetMs 3000, and an empty or missing table gives 0.
                    count = MediaApi.Detail(it.url.parseUri(), offsetMs = (it.timeTable?.firstOrNull()).secondToMs(), callbackData = it.callbackData)
                }
            }
            "time" -> {
                if (time == null) {
                    time = MediaApi.Detail(it.url.parseUri(), offsetMs = (it.timeTable?.firstOrNull()).secondToMs(), callbackData = it.callbackData)
                }
            }
            "progress" -> it.mediaApiOfMediaTrackingsOf()?.let { mediaTrackings.addAll(it) }
            "quality", "error" -> {
                policies.add(StatPolicy(it.type, it.event, it.timeTable, it.url))
            }
        }
    }
    // The QoE detail carries its policies in data with an empty URI, and is null when no quality
    // or error policy was found.
    val tracking = if (policies.isNotEmpty()) MediaApi.Detail(Uri.EMPTY, data = Policy(tid, 0L, QoeTracking(policies))) else null
    // Policies whose eventTables map to an empty list are dropped by takeIf, so only policies with
    // at least one event survive.
    val metaPolicies = metaPolicySet?.policies?.mapNotNull {
        MediaMetaPolicy(it.componentType,
                it.eventTables?.map { MetaPolicyEvent(mediaTime = it.mediaTime, eventId = it.eventId) }
                        ?: emptyList(),
                it.url).takeIf { it.eventTable.isNotEmpty() }
    }
    return MediaApi(
            playTime = time,
            playCount = count,
            trackings = if (mediaTrackings.isNotEmpty()) mediaTrackings else null,
            qoe = tracking,
            metaPolicies = metaPolicies,
            region = region,
            stage = apiStage
    )
}

/**
 * Returns null for non-progress events and for a null or empty time table. Otherwise each
 * time-table second becomes a PROGRESS tracking with the same URL; for example, [10, 30] gives
 * offsets 10000 and 30000.
 */
private fun Tracking.mediaApiOfMediaTrackingsOf(): List<MediaTracking>? {
    if (this.event != "progress") {
        return null
    }
    return timeTable?.takeIf { it.isNotEmpty() }?.let {
        val mediaTrackings = mutableListOf<MediaTracking>()
        it.forEach {
            mediaTrackings.add(MediaTracking(TrackingEventType.PROGRESS, it.secondToMs(), this.url.parseUri()))
        }
        mediaTrackings
    }
}

/**
 * Returns null only when the MPD has no periods. Every later period is ignored, and a period with
 * no usable streams still yields a Media whose stream set list is empty, after a warning.
 */
fun mediaOf(mpd: MPD,
            apiStage: MediaApi.Stage = MediaApi.Stage.RELEASE,
            region: String? = currentRegion(),
            isPreview: Boolean = false): Media? {
    if (mpd.periods.isEmpty()) {
        return null
    }
    val mainPeriod = mpd.periods.first()
    val periodRange = mainPeriod.range()
    // Absent tracking tid and expireTime become "" and 0L.
    val mediaMeta = MediaMeta(
            id = mpd.videoId,
            videoId = mpd.videoId,
            transactionId = mainPeriod.videoMetaOf()?.trackingSet?.tid ?: "",
            title = mainPeriod.videoMetaOf()?.summary?.title,
            description = mainPeriod.videoMetaOf()?.summary?.description,
            cloudName = "com.naver.vod3",
            providerName = mainPeriod.videoMetaOf()?.endCredits?.provider?.name,
            isPreview = isPreview,
            expireTime = mpd.expireTime?.let { parseDateTimeMs(it) } ?: 0L
    )
    val mediaResource = MediaResource(
            coverImage = mainPeriod.videoMetaOf()?.summary?.cover?.link?.parseUri(),
            sprite = mainPeriod.videoMetaOf()?.thumbnails?.seekingThumbnail.mediaSpriteOf(),
            thumbnails = mainPeriod.videoMetaOf()?.thumbnails?.thumbnailSet.mediaThumbnailsOf()
    )
    val mediaApi = mediaApiOf(
            trackingSet = mainPeriod.videoMetaOf()?.trackingSet,
            metaPolicySet = mainPeriod.videoMetaOf()?.metaPolicySet,
            apiStage = apiStage,
            region = region)
    val textTracks = mainPeriod.videoMetaOf()?.subtitleSet.mediaTextOf()
    val mediaAdRequest = mainPeriod.videoMetaOf()?.advertise?.let { ad ->
        MediaAdRequest(
                adSystem = adSystemOf(ad.info),
                adTagUri = ad.source?.text
        )
    }

    val mediaStreamSetList = mutableListOf<MediaStreamSet>()
    val subtitleUrls = mutableListOf<HlsManifest>()

    // Loudness and spherical roles come from the first adaptation set only and apply to the whole
    // Media.
    val (loudnessNormalize, mediaDimension) = getNormalizeAndMediaDimension(mainPeriod.adaptationSets.firstOrNull()?.roles)

    val progressiveAdaptationSets = mutableListOf<AdaptationSet>()
    val segmentedAdaptationSets = mutableListOf<AdaptationSet>()

    // Classification looks at the first representation only. An adaptation set with no
    // representations lands in the progressive list, because firstOrNull() is null.
    mainPeriod.adaptationSets.forEach {
        if (it.representations.firstOrNull()?.isSegmented() == true) {
            segmentedAdaptationSets.add(it)
        } else {
            progressiveAdaptationSets.add(it)
        }
    }
    val sets = segmentedAdaptationSets

    // Progressive
    if (!mainPeriod.href.isNullOrEmpty()) {
        val progressiveStream = mediaStreamOf(mainPeriod.href, progressiveTrackOf(0))
        mediaStreamSetList.add(mediaStreamSetOf(0, listOf(progressiveStream)))
    }

    // Group index shared by every HLS and DASH group built below. It is incremented once per group
    // even when that group produced no streams, which keeps playlist file names distinct across
    // groups.
    var hlsIndex = 0
    // Keyed by the DASH manifest URL used by the mp4 group, with the MPD body as the value.
    val hlsServiceNameToHlsMediaParamsMap = mutableMapOf<String, InputStream>()

    val hlsTsSets = mutableListOf<AdaptationSet>()
    val hlsMp4Sets = mutableListOf<AdaptationSet>()

    sets
            .filter { it.representations.isNotEmpty() }
            .forEachIndexed { _, adaptation ->
                // adaptation set with multiple codecs
                if (splitCodecs(adaptation.representations.first().track.codecs).size > 1) {
                    segmentedHlsStreamSetOf(hlsIndex, adaptation.representations, adaptation.manifestUrl, mediaDimension.dimensionType) { streamList, manifest ->
                        if (streamList.isNotEmpty()) {
                            mediaStreamSetList.add(mediaStreamSetOf(mediaStreamSetList.size, streamList))
                        }
                        manifest?.let {
                            subtitleUrls.add(it)
                        }
                    }
                    hlsIndex++
                } else {
                    // ts Group
                    if (adaptation.representations.isNotEmpty()) {
                        // Single-codec sets are pooled by container subtype; subtypes other than
                        // mp2t and mp4 produce no streams at all.
                        if (MimeTypes.getSubType(adaptation.representations.first().track.containerMimeType) == "mp2t") {
                            hlsTsSets.add(adaptation)
                        } else if (MimeTypes.getSubType(adaptation.representations.first().track.containerMimeType) == "mp4") {
                            hlsMp4Sets.add(adaptation)
                        }
                    }
                }
            }
    // for ts Group
    val hlsTsRepList = mutableListOf<Representation>()
    hlsTsSets.forEach { adp -> hlsTsRepList.addAll(adp.representations) }
    if (hlsTsRepList.isNotEmpty()) {
        // All pooled ts representations form one HLS group, and the manifest URL is taken from the
        // first ts adaptation set only.
        segmentedHlsStreamSetOf(hlsIndex, hlsTsRepList, hlsTsSets.first().manifestUrl, mediaDimension.dimensionType) { streamList, manifest ->
            if (streamList.isNotEmpty()) {
                mediaStreamSetList.add(mediaStreamSetOf(mediaStreamSetList.size, streamList))
            }
            manifest?.let {
                subtitleUrls.add(it)
            }
        }
        hlsIndex++
    }
    // for mp4 Group
    val hlsMp4RepList = mutableListOf<Representation>()
    hlsMp4Sets.forEach { adp -> hlsMp4RepList.addAll(adp.representations) }
    if (hlsMp4RepList.isNotEmpty()) {
        // Fallback manifest URL, named after videoId when one exists.
        val base = if (mpd.videoId.isNullOrEmpty()) {
            "https://base.io/prismplayer/generatedFmp4.mpd"
        } else {
            "https://base.io/prismplayer/${mpd.videoId}.mpd"
        }
        val dashManifest = if (!hlsMp4Sets.first().manifestUrl.isNullOrEmpty()) {
            // The first mp4 set's manifest URL with its last path segment replaced by "mpd" and
            // the query removed; if it does not parse, the fallback is used.
            hlsMp4Sets.first().manifestUrl!!.replaceLastPathSegment("mpd", true) ?: base
        } else {
            base
        }
        segmentedDashStreamSetOf(hlsIndex, hlsMp4RepList, dashManifest, mediaDimension.dimensionType)?.let {
            mediaStreamSetList.add(it)
            // The MPD body is registered only when the DASH set was built and a body exists, and
            // it is keyed by the same URL the DASH streams point at.
            if (mpd.body != null) {
                hlsServiceNameToHlsMediaParamsMap[dashManifest] = mpd.body.byteInputStream()
            }
        }
    }

    // Holds the TrackVariant streams used for the audio merge. If several non-segmented sets
    // qualify, the last one processed replaces earlier ones.
    var adaptiveMediaStreamList: List<MediaStream>? = null

    // Non-segmented
    progressiveAdaptationSets.forEach { adaptation ->
        val streamList = mutableListOf<MediaStream>()
        // Highest bitrate first, so the neighbour check below compares tracks of adjacent
        // bitrates.
        adaptation.representations.asSequence()
                .sortedWith(Comparator { o1, o2 -> compareValues(o2.track.bitrate, o1.track.bitrate) })
                .forEachSequenceWithNeighbors { _, rep, _, bef ->
                    val extraDisplayNamePostfix = when (val track = rep.track) {
                        is VideoQuality2 -> extraDisplayNamePostfixOf(bef?.track, track.resolution)
                        is TrackVariant -> extraDisplayNamePostfixOf(bef?.track, track.resolution)
                        else -> ""
                    }
                    // An empty playlist file name is passed, so the URL comes from the
                    // representation's manifestUrl or baseURL rather than a generated playlist
                    // name.
                    val stream = hlsMediaStreamOf(rep, "", mediaDimension.dimensionType, extraDisplayNamePostfix).second
                    if (stream != null) {
                        streamList.add(stream)
                    }
                }
        if (streamList.isNotEmpty()) {
            val track = streamList.first().track
            // The first stream's track type decides for the whole list: TrackVariant lists are
            // held back for merging instead of becoming a stream set.
            if (track is TrackVariant) {
                adaptiveMediaStreamList = streamList
            } else {
                mediaStreamSetList.add(mediaStreamSetOf(mediaStreamSetList.size, streamList))
            }
        }
    }

    // Merge Audio
    mediaStreamSetList.firstOrNull()?.let { mediaStreamSet ->
        if (adaptiveMediaStreamList?.isNotEmpty() == true && mediaStreamSet.streams.isNotEmpty()) {
            // Audio stream uris by download resolution
            val audioMap = adaptiveMediaStreamList.orEmpty().filter { getDownloadResolution(it) > 0 && it.uri != Uri.EMPTY }.associate {
                getDownloadResolution(it) to it.uri.toString().buildShlsUri((it.track as? TrackVariant)?.secureKey)
            }

            val combinedMediaStreamList = mediaStreamSet.streams
                    .map { mediaStream ->
                        val avg = (mediaStream.track as? VideoQuality2)?.resolution ?: 0
                        val audioStreamUri = (if (avg != 0) {
                            audioMap[avg]
                        } else {
                            // With no resolution, the audio of the highest resolution in the map
                            // is used. For example, with a map of {480: a, 1080: b}, 1080p video
                            // gets b, 720p video finds nothing and stays unchanged, and a
                            // non-video stream gets b.
                            audioMap.keys.filter { it <= Int.MAX_VALUE }.maxOrNull()?.let { audioMap[it] }
                        })

                        audioStreamUri?.let {
                            // The audio URI is attached as the "audio" entry of the track map on a
                            // copy; streams without a match are returned as they are.
                            mediaStream.copyWithTrack(trackMap = mapOf("audio" to it))
                        } ?: mediaStream
                    }
            // Replaces set 0 with the merged copy; the other sets are untouched.
            mediaStreamSetList[0] = mediaStreamSet.copy(streams = combinedMediaStreamList)
        }
    }

    // Manifest resource
    val manifestResource = if (subtitleUrls.isEmpty() && hlsServiceNameToHlsMediaParamsMap.isEmpty()) {
        null
    } else {
        ManifestResource(hlsServiceNameToHlsMediaParamsMap.ifEmpty { null }, subtitleUrls.ifEmpty { null }, true)
    }

    // DASH sets are each inserted at index 0, so they come first in reverse of their build order,
    // while other sets keep their relative order.
    val reorderMediaStreamSetList = mutableListOf<MediaStreamSet>()
    var isDolbyVisionSet = false
    mediaStreamSetList.forEach { mediaStreamSet ->
        if (mediaStreamSet.protocol == MediaStreamProtocol.DASH) {
            reorderMediaStreamSetList.add(0, mediaStreamSet)
        } else {
            reorderMediaStreamSetList.add(mediaStreamSet)
        }
        // A single video track with the Dolby Vision sample MIME type in any set marks the whole
        // Media as Dolby Vision.
        if (mediaStreamSet.streams.mapNotNull { it.track as? VideoQuality2 }.any { it.sampleMimeType == "video/dolby-vision" }) {
            isDolbyVisionSet = true
        }
    }
    if (reorderMediaStreamSetList.isEmpty()) {
        Logger.warn(TAG, "mediaStreamSet is empty. meta = $mediaMeta")
    }
    return Media(
            mediaMeta = mediaMeta,
            mediaResource = mediaResource,
            audioNormalizeParams = audioNormalizeParamOf(loudnessNormalize),
            mediaAdRequest = mediaAdRequest,
            mediaApi = mediaApi,
            mediaDimension = if (isDolbyVisionSet) mediaDimension.copy(hdrType = HdrType.DOLBY_VISION) else mediaDimension,
            isLive = mpd.dynamic,
            mediaStreamSets = reorderMediaStreamSetList,

            mediaTexts = textTracks?.takeIf { it.isNotEmpty() },

            initialPositionMs = if (periodRange.startTimeMs > 0) periodRange.startTimeMs else 0L,
            durationInMsec = if (periodRange.durationMs > 0) periodRange.durationMs else -9223372036854775807L,
            manifestResource = manifestResource
    )
}

/**
 * Returns the first supplemental property that is a VideoMeta, or null. Each call rescans the
 * list; mediaOf calls it many times.
 */
private inline fun Period.videoMetaOf(): VideoMeta? {
    return this.supplementalProperties?.firstOrNull { it is VideoMeta } as? VideoMeta
}

/**
 * Returns null unless page, piece and source are present and total pieces, rows, columns, piece
 * width, height and interval are all positive. Only the "sequence_pattern" type produces a sprite;
 * any other pattern type, or an empty pattern, gives null.
 */
private fun SeekingThumbnail?.mediaSpriteOf(): MediaSprite? {
    if (this?.page == null || this.piece == null || this.source == null) {
        return null
    }
    if (this.page.totalPieceSize <= 0 || this.page.column <= 0 || this.page.row <= 0 || this.piece.width <= 0 || this.piece.height <= 0 || this.piece.interval <= 0) {
        return null
    }
    val page = this.page
    val totalSize = page.totalPieceSize
    when (this.source.patternType) {
        "sequence_pattern" -> {
            val pattern = this.source.text
            if (pattern != null && pattern.isNotEmpty()) {
                return MediaSprite(mutableListOf<Uri>().apply {
                    (0L until totalSize).forEach {
                        // Every "#" in the pattern is replaced with the piece index from 0 to
                        // totalPieceSize - 1. For example, the pattern img_#.jpg with 3 pieces
                        // gives img_0.jpg, img_1.jpg and img_2.jpg.
                        this.add(pattern.replace("#", it.toString()).parseUri())
                    }
                }.toTypedArray(),
                        this.piece.width,
                        this.piece.height,
                        totalSize.toInt(), this.page.row, this.page.column, this.piece.interval.toInt())
            }
        }
    }
    return null
}

/**
 * Detects the protocol from the URI and rebuilds the track with a display name that includes the
 * dimension type and the postfix.
 */
private fun mediaStreamOf(uri: String,
                          track: QualityTrack,
                          dimensionType: MediaDimensionType = MediaDimensionType.DIMENSION_NORMAL,
                          extraDisplayNamePostfix: String = "",
                          contentProtections: List<ContentProtection>? = null): MediaStream {
    val u = uri.parseUri()
    val p = MediaStreamProtocol.fromUri(u)
    val t = track.newBuilder().displayName(displayNameOf(track, dimensionType, extraDisplayNamePostfix)).build()
    val secureStreaming = contentProtections.isNullOrEmpty() && p == MediaStreamProtocol.PD
    return MediaStream(u,
            t,
            contentProtections = contentProtections,
            protocol = p)
}

/**
 * Invalid subtitles are filtered before indexing, so each index counts only valid entries in
 * source order, while the returned list is sorted by locale. Null subtitles give null, not an
 * empty list.
 */
private fun SubtitleSet?.mediaTextOf(): List<MediaText>? {
    if (this == null) {
        return null
    }
    return this.subtitles?.asSequence()?.run {
        filter { it.isValid() }
                .mapIndexed { index, subtitle -> subtitle.toMediaText(index) }
                .sortedWith(compareBy<MediaText> { it.locale })
                .toList()
    }
}

/**
 * Only a set of type "SCENE" yields thumbnails. An entry needs a source of type "url" with text
 * and a targetTimeMs, otherwise it is dropped. The result is never null.
 */
private fun ThumbnailSet?.mediaThumbnailsOf(): List<MediaThumbnail> {
    if (this == null || this.type != "SCENE") {
        return listOf()
    }
    return this.thumbnails?.mapNotNull {
        val source = if (it.source?.type != "url") null else it.source
        val url = source?.text
        val startTimeMs = it.targetTimeMs
        if (source != null && url != null && startTimeMs != null) {
            MediaThumbnail(url.parseUri(), time = startTimeMs)
        } else null
    }
            ?: listOf()
}

/**
 * Used both for playlist keys and for the master URL, so keys and manifest go through the same
 * resolver.
 */
private fun resolveHlsParamUri(uri: String): String {
    return uriResolver().resolve(uri.parseUri()).toString()
}

/**
 * A null value gives 0; 5 seconds gives 5000.
 */
private fun Int?.secondToMs(): Long {
    return this?.let { TimeUnit.SECONDS.toMillis(it.toLong()) } ?: 0L
}

/**
 * Builds one DASH group in which every rendition points at manifestUrl: video sorted by resolution
 * first, then audio by bitrate, with adaptive entries put in front. Representations that are
 * neither video nor audio are ignored, and the result is null when nothing is left.
 */
private fun segmentedDashStreamSetOf(groupIndex: Int,
                                     representations: List<Representation>,
                                     manifestUrl: String,
                                     mediaDimensionType: MediaDimensionType): MediaStreamSet? {
    if (representations.isEmpty()) {
        return null
    }

    val streams = mutableListOf<MediaStream>()
    val videoRep = representations.filter { it.track is VideoQuality2 }.asSequence()
    val audioRep = representations.filter { it.track is AudioTrack2 }.asSequence()

    var hasVideo = false
    var hasAudio = false
    if (videoRep.any()) {
        segmentedDashStreamSetOfAddMediaStream(manifestUrl, mediaDimensionType, streams, true, videoRep)
        hasVideo = true
    }
    if (audioRep.any()) {
        segmentedDashStreamSetOfAddMediaStream(manifestUrl, mediaDimensionType, streams, false, audioRep)
        hasAudio = true
    }

    addAdaptiveStream(streams, groupIndex, manifestUrl, hasVideo, hasAudio)

    return streams.takeIf { it.isNotEmpty() }?.let {
        mediaStreamSetOf(groupIndex, it)
    }
}

/**
 * Chooses the video comparator for video and the bitrate comparator otherwise; no transform is
 * passed, so each stream uses manifestUrl.
 */
private fun segmentedDashStreamSetOfAddMediaStream(manifestUrl: String, type: MediaDimensionType, list: MutableList<MediaStream>, isVideo: Boolean, sequence: Sequence<Representation>) {
    addSortedMediaStream(sequence, if (isVideo) videoRepComparator else defaultComparator, manifestUrl, type, list)
}

/**
 * Builds one HLS group and always calls transform, with an empty list and null manifest when
 * nothing was usable. Video is processed before audio, so video playlists are numbered first. A
 * manifest and adaptive entries are created only when both streams and playlist parameters exist.
 */
private fun segmentedHlsStreamSetOf(groupIndex: Int, representations: List<Representation>, manifestUrl: String?, mediaDimensionType: MediaDimensionType, transform: (list: List<MediaStream>, manifest: HlsManifest?) -> Unit) {
    if (representations.isEmpty()) {
        return
    }
    val list = mutableListOf<MediaStream>()
    val manifestParams = mutableMapOf<String, HlsMediaParam>()
    val videoRep = representations.filter { it.track is VideoQuality2 }.asSequence()
    val audioRep = representations.filter { it.track is AudioTrack2 }.asSequence()
    // Single-element arrays act as mutable counters shared with the helpers; they advance once per
    // playlist name generated for their track type.
    val videoIndex: IntArray = intArrayOf(0)
    val audioIndex: IntArray = intArrayOf(0)
    if (videoRep.any()) {
        segmentedHlsStreamSetOfAddMediaStream(manifestUrl, mediaDimensionType, list, groupIndex, videoIndex, audioIndex, manifestParams, true, videoRep)
    }
    if (audioRep.any()) {
        segmentedHlsStreamSetOfAddMediaStream(manifestUrl, mediaDimensionType, list, groupIndex, videoIndex, audioIndex, manifestParams, false, audioRep)
    }
    var manifest: HlsManifest? = null
    if (list.isNotEmpty() && manifestParams.isNotEmpty()) {
        // Without a manifest URL, the master URL is derived from the first inserted playlist key,
        // since mutableMapOf keeps insertion order, with its last segment replaced by master.m3u8
        // and the query kept.
        val m = (manifestUrl ?: manifestParams.keys.first().replaceLastPathSegment("master.m3u8", false))!!.trim()
        manifest = HlsManifest(resolveHlsParamUri(m), mediaParams = manifestParams)
        // An adaptive entry is added for each type whose counter moved. The entries use the
        // unresolved master URL, while the manifest holds the resolved one.
        addAdaptiveStream(list, groupIndex, m, videoIndex.first() > 0, audioIndex.first() > 0)
    }
    transform(list, manifest)
}

/**
 * Records one playlist description under its resolved URI; a second representation resolving to
 * the same URI overwrites the first. Video gets type VIDEO with the name "undefined". Audio gets
 * type AUDIO and a name from displayName, then language, then id.
 */
private fun segmentedHlsStreamSetOfAddHlsMediaParam(audioIndex: IntArray,
                                                    mediaParams: MutableMap<String, HlsMediaParam>,
                                                    uri: String,
                                                    representation: Representation,
                                                    mediaStream: MediaStream) {
    val track = representation.track
    var type = MediaPlaylistStreamType.UNKNOWN
    var name: String? = "undefined"
    var groupId: String? = null
    if (track is VideoQuality2) {
        type = MediaPlaylistStreamType.VIDEO
    } else if (track is AudioTrack2) {
        type = MediaPlaylistStreamType.AUDIO
        // The name builder has already post-incremented the audio counter, so the first audio
        // representation gets file a0 and group aud1, and the second gets a1 and aud2.
        groupId = "aud" + audioIndex[0]
        name = track.displayName.nullIfEmpty() ?: track.language?.nullIfEmpty() ?: track.id
    }

    val resolvedUri = resolveHlsParamUri(uri)
    mediaParams[resolvedUri] = HlsMediaParam(resolvedUri,
            track,
            name,
            groupId,
            type,
            HlsPlaylistType.VOD,
            encryptionParam = mediaStream.contentProtections?.firstOrNull { it.protectionSystem == ProtectionSystem.SECURE_VOD }?.encryptionParam,
            initSegment = initSegmentOf(representation),
            segmentTemplate = HlsSegmentTemplate(
                    ((representation.segmentInfo as? SegmentTemplate)?.mediaTemplate)?.buildHlsFormat(representation.id, track.bitrate, 0L),
                    (representation.segmentInfo as? SegmentTemplate)?.segmentTimeline?.elements?.map { it.duration.toDouble() / 1000 }
                            ?: emptyList(),
                    (representation.segmentInfo as? SegmentTemplate)?.startNumber ?: 0L))
}

/**
 * Adds sorted renditions through a transform that names each playlist, builds its stream and
 * records its parameters. The file name is generated before the null check, so a skipped
 * representation still consumes a counter value.
 */
private fun segmentedHlsStreamSetOfAddMediaStream(manifestUrl: String?, dimensionType: MediaDimensionType, list: MutableList<MediaStream>, groupIndex: Int, videoIndex: IntArray, audioIndex: IntArray, mediaParams: MutableMap<String, HlsMediaParam>, isVideo: Boolean, sequence: Sequence<Representation>) {
    addSortedMediaStream(sequence, if (isVideo) videoRepComparator else defaultComparator, manifestUrl
            ?: "", dimensionType, list) { index, rep, extraDisplayNamePostfix ->
        val (playlistUrl, mediaStream) = hlsMediaStreamOf(rep, segmentedHlsStreamSetOfHlsPlaylistFileNameOf(videoIndex, audioIndex, groupIndex, index, rep.track), dimensionType, extraDisplayNamePostfix)
        when {
            // Returning null makes addSortedMediaStream skip the representation, and no playlist
            // parameter is recorded for it.
            playlistUrl.isNullOrBlank() || mediaStream == null -> null
            else -> {
                segmentedHlsStreamSetOfAddHlsMediaParam(audioIndex, mediaParams, playlistUrl, rep, mediaStream)
                mediaStream
            }
        }
    }
}

/**
 * Video and audio names come from their own counters, while other tracks use their sorted index.
 * For example, the first video in group 0 is prog_g0v0.m3u8, and an untyped track at index 3 is
 * prog_g0_u3.m3u8.
 */
private fun segmentedHlsStreamSetOfHlsPlaylistFileNameOf(videoIndex: IntArray, audioIndex: IntArray, groupIndex: Int, index: Int, track: QualityTrack) =
        when (track) {
            is VideoQuality2 -> videoMediaPlaylistFileOf(groupIndex, videoIndex[0]++)
            is AudioTrack2 -> audioMediaPlaylistFileOf(groupIndex, audioIndex[0]++)
            else -> "prog_g${groupIndex}_u$index.m3u8"
        }

/**
 * For example, group 1 and index 0 give prog_g1t0/.m3u8.
 */
private fun textMediaPlaylistFileOf(groupIndex: Int,
                                    index: Int): String {
    return "prog_g${groupIndex}t${index}/.m3u8"
}

/**
 * For example, group 0 and index 2 give prog_g0v2.m3u8.
 */
private fun videoMediaPlaylistFileOf(groupIndex: Int,
                                     index: Int): String {
    return "prog_g${groupIndex}v${index}.m3u8"
}
