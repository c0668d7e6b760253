/*
 * Parses VOD play API 2 JSON into PlayInfo objects and turns one into a Media. from accepts either
 * a single object or an array. mediaOf builds the stream sets, putting each HLS stream in its own
 * adaptive set before one set of progressive files, and adds captions, thumbnails, a sprite,
 * progress trackings, meta and display dimension. mediaDimensionOf and adSystemOf normalize the
 * rendering and ad hints. toMedia first checks errorCode and maps it through playApiErrorOf to a
 * PrismPlayerException; otherwise it calls mediaOf inside a Single.
 */
package com.naver.prismplayer.api.playinfo

import com.google.gson.JsonParser
import com.google.gson.annotations.Expose
import com.naver.prismplayer.ContentProtection
import com.naver.prismplayer.Media
import com.naver.prismplayer.MediaAdRequest
import com.naver.prismplayer.MediaApi
import com.naver.prismplayer.MediaDimension
import com.naver.prismplayer.MediaDimensionType
import com.naver.prismplayer.MediaMeta
import com.naver.prismplayer.MediaProjectionType
import com.naver.prismplayer.MediaResource
import com.naver.prismplayer.MediaSprite
import com.naver.prismplayer.MediaStream
import com.naver.prismplayer.MediaStreamProtocol
import com.naver.prismplayer.MediaStreamSet
import com.naver.prismplayer.MediaText
import com.naver.prismplayer.MediaThumbnail
import com.naver.prismplayer.MediaTracking
import com.naver.prismplayer.ProtectionSystem
import com.naver.prismplayer.analytics.trackings.TrackingEventType
import com.naver.prismplayer.api.parseJson
import com.naver.prismplayer.player.PlayerErrorCode
import com.naver.prismplayer.player.PrismPlayerException
import com.naver.prismplayer.player.errorCodes
import com.naver.prismplayer.player.quality.VideoTrack
import com.naver.prismplayer.player.quality.adaptiveTrackOf
import com.naver.prismplayer.player.toException
import com.naver.prismplayer.utils.appendQueries
import com.naver.prismplayer.utils.buildUriWith
import com.naver.prismplayer.utils.currentRegion
import com.naver.prismplayer.utils.mediaStreamSetOf
import com.naver.prismplayer.utils.parseUri
import io.reactivex.Single
import java.util.Locale

/**
 * The play info of the VOD play API 2 (JSON): the video's meta, its progressive files
 * ([videos]), its streams (HLS: [streams]), captions, thumbnails and trackings; on failure the
 * API answers [errorCode] and [errorMessage] instead.
 */
class PlayInfo internal constructor(
    @Expose val meta: Meta? = null,
    @Expose internal val videos: Videos? = null,
    @Expose internal val streams: List<Stream>? = null,
    @Expose internal val captions: Captions? = null,
    @Expose internal val thumbnails: Thumbnails? = null,
    @Expose internal val trackings: Trackings? = null,
    @Expose internal val videoSlideApp: VideoSlideApp? = null,
    @Expose val errorCode: String? = null,
    @Expose val errorMessage: String? = null
) {
    /**
     * mediaOf reads user for the user id, name and url. A missing expireTime becomes 0 in the
     * media meta, and a missing tid becomes an empty transaction id.
     */
    class Meta internal constructor(
        @Expose val masterVideoId: String? = null,
        @Expose val contentId: String? = null,
        @Expose val subject: String? = null,
        @Expose val description: String? = null,
        @Expose val cover: Cover? = null,
        @Expose internal val user: User? = null,
        @Expose val serviceName: String? = null,
        @Expose val tid: String? = null,
        @Expose val expireTime: Long? = null,
        @Expose val ad: Ad? = null
    )

    /**
     * mediaOf parses source as the media's cover image.
     */
    class Cover(@Expose val source: String? = null)

    /**
     * A url yields a MediaAdRequest, and info is passed through adSystemOf to name the ad system.
     */
    class Ad(@Expose val info: String? = null, @Expose val url: String? = null)

    companion object {
        /**
         * The play infos in [json]: one object, or an array of them; none when the text is neither.
         */
        @JvmStatic
        fun from(json: String): List<PlayInfo> = runCatching {
            // Malformed text throws here, and runCatching turns that into an empty list. A parse
            // failure in any single array element also empties the whole result, not just that
            // element.
            val element = JsonParser.parseString(json)
            when {
                // Each array element is re-serialized and parsed on its own, so the list keeps the
                // array's order.
                element.isJsonArray -> element.asJsonArray.map { parseJson(it.toString(), PlayInfo::class.java) }
                // Any other kind of JSON, such as a primitive or null, falls to the empty branch.
                element.isJsonObject -> listOf(parseJson(json, PlayInfo::class.java))
                else -> emptyList()
            }
        }.getOrDefault(emptyList())
    }
}

/**
 * A null list is treated as empty by mediaOf.
 */
internal class Captions(@Expose val list: List<Caption>?)

/**
 * Only captions with a non-empty source become media texts. Their ids are the indexes after
 * filtering, so "0", "1" and so on stay contiguous.
 */
internal class Caption(
    @Expose val language: String?,
    @Expose val country: String?,
    @Expose val locale: String?,
    @Expose val label: String?,
    @Expose val source: String?,
    @Expose val type: String?,
    @Expose val fan: Boolean? = null
)

/** The rendering of a 360 / VR video: projection, stereo layout and initial orientation. */
internal class DimensionRendering(
    @Expose val projection: String?,
    @Expose val stereoscopic: String?,
    @Expose val pitch: Float? = null,
    @Expose val roll: Float? = null,
    @Expose val yaw: Float? = null
)

/** A query parameter ([name] = [value]) the stream's address needs. */
internal class Key(
    @Expose val type: String?,
    @Expose val name: String,
    @Expose val value: String
)

/** The DRM of a file: its system (scheme) and license server. */
internal class Drm(
    @Expose val type: String?,
    @Expose val licenseUrl: String?,
    @Expose val token: String? = null
)

/**
 * mediaOf sorts files by the smaller of width and height and uses name as the track label.
 */
internal class EncodingOption(
    @Expose val id: String,
    @Expose val name: String,
    @Expose val profile: String?,
    @Expose val width: Int,
    @Expose val height: Int,
    @Expose val isEncodingComplete: Boolean? = null
)

/** Video and audio bitrates in kbps. */
internal class Bitrate(
    @Expose val video: Double,
    @Expose val audio: Double
)

/** Download settings of a file: the secure parameters its download address needs. */
internal class Download(
    @Expose val secureParameters: Map<String, String>? = null,
    @Expose val md5: String? = null
)

/** A default tracking: its event ("progress", "count", "time"), address and time (s). */
internal class Default(
    @Expose val event: String,
    @Expose val url: String,
    @Expose val time: Int? = null
)

/**
 * The ad system an ad info names ("glad" gives "GLAD"); null for none.
 */
fun adSystemOf(info: String?): String? = info?.trim()?.takeIf { it.isNotEmpty() }?.uppercase(Locale.US)

/**
 * The display dimension of a video from its rendering hints: a projection ("equirectangular",
 * "cubemap", "mesh"), a stereo layout and the initial pitch / roll / yaw (degrees).
 */
fun mediaDimensionOf(
    dimension: String?,
    stereoscopic: String?,
    projection: String?,
    pitch: Float?,
    roll: Float?,
    yaw: Float?
): MediaDimension {
    // Matching ignores case under Locale.US, so "ERP" and "Equirectangular" give the same
    // projection. Null or unknown values give PROJECTION_PLAIN.
    val projectionType = when (projection?.lowercase(Locale.US)) {
        "equirectangular", "erp" -> MediaProjectionType.PROJECTION_EQUIRECTANGULAR
        "cubemap", "cube" -> MediaProjectionType.PROJECTION_CUBE
        "mesh" -> MediaProjectionType.PROJECTION_MESH
        else -> MediaProjectionType.PROJECTION_PLAIN
    }
    // Only "empty" in any letter case gives DIMENSION_EMPTY; null and every other value give
    // DIMENSION_NORMAL. Missing angles become 0, and stereoscopic appears in extras only when
    // non-empty.
    return MediaDimension(
        dimensionType = if (dimension.equals("EMPTY", true)) MediaDimensionType.DIMENSION_EMPTY else MediaDimensionType.DIMENSION_NORMAL,
        projectionType = projectionType,
        pitch = pitch ?: 0f,
        roll = roll ?: 0f,
        yaw = yaw ?: 0f,
        extras = if (stereoscopic.isNullOrEmpty()) emptyMap() else mapOf("stereoscopic" to stereoscopic)
    )
}

/**
 * The error of a play API answer whose [errorCode] names a PlayerErrorCode.Api.Play code
 * ("INVALID_VIDEO_ID" ...); an unknown name gives Api.Play.UNKNOWN.
 */
fun playApiErrorOf(errorCode: String, errorMessage: String? = null): PrismPlayerException {
    // For example, "invalid_video_id" becomes "Api.Play.INVALID_VIDEO_ID", which is then compared
    // with each registered code name.
    val name = "Api.Play.${errorCode.uppercase(Locale.US)}"
    var code = PlayerErrorCode.Api.Play.UNKNOWN
    // A linear scan over errorCodes takes the key of the first entry whose value equals the name.
    // If nothing matches, code stays UNKNOWN.
    for (i in 0 until errorCodes.size()) {
        if (errorCodes.valueAt(i) == name) {
            code = PlayerErrorCode(errorCodes.keyAt(i))
            break
        }
    }
    // Without a message, the raw errorCode text becomes the exception message.
    return code.toException(message = errorMessage ?: errorCode)
}

/**
 * The media of a VOD play info: its HLS streams (one adaptive stream each) first, then its
 * progressive files from the highest resolution down.
 */
fun mediaOf(
    playInfo: PlayInfo,
    apiStage: MediaApi.Stage = MediaApi.Stage.RELEASE,
    region: String? = currentRegion()
): Media {
    val meta = playInfo.meta
    val streamSets = mutableListOf<MediaStreamSet>()
    // Each stream gets its own set. Because the index is the current list size, HLS sets are
    // numbered 0, 1 and so on, and each adaptive track's index matches its set.
    playInfo.streams.orEmpty().forEach { stream ->
        val uri = stream.source.parseUri().buildUriWith {
            // Every key is appended to the stream address as a query parameter name=value.
            appendQueries(*stream.keys.orEmpty().map { it.name to it.value }.toTypedArray())
        }
        // A type of "HLS" in any case forces the HLS protocol; otherwise the protocol is inferred
        // from the URI.
        val mediaStream = MediaStream(
            uri, adaptiveTrackOf(streamSets.size),
            protocol = if (stream.type.equals("HLS", true)) MediaStreamProtocol.HLS else MediaStreamProtocol.fromUri(uri)
        )
        streamSets.add(mediaStreamSetOf(streamSets.size, listOf(mediaStream)))
    }
    // Files without a source are dropped. The rest are sorted by their smaller side, descending,
    // so 1920x1080 (1080) comes before 1280x720 (720). Track indexes follow that sorted order.
    val files = playInfo.videos?.list.orEmpty()
        .filter { !it.source.isNullOrEmpty() }
        .sortedByDescending { minOf(it.encodingOption.width, it.encodingOption.height) }
        .mapIndexed { index, video ->
            val track = VideoTrack(
                id = video.id,
                bitrate = ((video.bitrate.video + video.bitrate.audio) * 1000).toInt(),
                width = video.encodingOption.width,
                height = video.encodingOption.height,
                label = video.encodingOption.name,
                index = index
            )
            // The DRM type string is resolved through ProtectionSystem.fromScheme. Each file with
            // DRM carries its own license URL and token.
            val protections = video.drm?.let { drm ->
                listOf(ContentProtection(ProtectionSystem.fromScheme(drm.type), drm.licenseUrl, drm.token))
            }
            // source is non-null here because of the filter above. Secure download parameters
            // travel with the stream.
            MediaStream(video.source!!.parseUri(), track, contentProtections = protections, secureParameters = video.download?.secureParameters)
        }
    // The progressive set is added only when at least one file remains, and its index comes after
    // every HLS set.
    if (files.isNotEmpty()) {
        streamSets.add(mediaStreamSetOf(streamSets.size, files))
    }
    val rendering = playInfo.videos?.dimensionRendering
    val dimension = mediaDimensionOf(
        playInfo.videos?.dimension, rendering?.stereoscopic, rendering?.projection,
        rendering?.pitch, rendering?.roll, rendering?.yaw
    )
    // Only the first sprite with sequence_pattern is used, and at least one page is built. Each
    // "#" in the source is replaced by the page index, so "s_#.jpg" with totalPage 3 gives s_0,
    // s_1 and s_2. With intervalType "time" the interval is multiplied by 1000.
    val sprite = playInfo.thumbnails?.sprites?.firstOrNull { it.sourcePatternType == "sequence_pattern" }?.let { s ->
        val pageCount = maxOf(s.totalPage, 1)
        MediaSprite(
            Array(pageCount) { s.source.replace("#", it.toString()).parseUri() },
            s.thumbnailWidth, s.thumbnailHeight, s.allThumbnailCount, s.rowCount, s.columnCount,
            if (s.intervalType == "time") s.interval * 1000 else s.interval
        )
    }
    // Thumbnail times are multiplied by 1000, so 2.5 becomes 2500.
    val thumbnails = playInfo.thumbnails?.list.orEmpty().map {
        MediaThumbnail(it.source.parseUri(), time = (it.time * 1000).toLong())
    }
    // Caption URIs may still be null after parsing and are passed along as they are.
    val texts = playInfo.captions?.list.orEmpty().filter { !it.source.isNullOrEmpty() }.mapIndexed { index, caption ->
        MediaText(
            id = index.toString(),
            uri = caption.source?.parseUri(),
            language = caption.language,
            country = caption.country,
            locale = caption.locale,
            displayName = caption.label,
            type = caption.type
        )
    }
    // Only "progress" events are kept. A missing time counts as 0, and a time of 30 becomes 30000.
    val progress = playInfo.trackings?.default.orEmpty().filter { it.event == "progress" }.map {
        MediaTracking(TrackingEventType.PROGRESS, (it.time ?: 0) * 1000L, it.url.parseUri())
    }
    val user = meta?.user
    // Duration comes from the first entry of the unsorted video list, multiplied by 1000; with no
    // video the fixed constant is used. Empty texts and trackings are passed as null, and preview
    // and video-slide flags are false unless the API sets them.
    return Media(
        mediaStreamSets = streamSets,
        mediaTexts = texts.takeIf { it.isNotEmpty() },
        durationInMsec = playInfo.videos?.list?.firstOrNull()?.let { (it.duration * 1000).toLong() }
            ?: -9223372036854775807L,
        mediaAdRequest = meta?.ad?.url?.let { MediaAdRequest(adSystemOf(meta.ad.info), it) },
        mediaApi = MediaApi(trackings = progress.takeIf { it.isNotEmpty() }, region = region, stage = apiStage),
        mediaMeta = MediaMeta(
            id = meta?.masterVideoId,
            contentId = meta?.contentId,
            transactionId = meta?.tid.orEmpty(),
            title = meta?.subject,
            description = meta?.description,
            serviceName = meta?.serviceName,
            cloudName = VodName.PLAY_API2,
            isPreview = playInfo.videos?.isPreview == true,
            isSupportVideoSlide = playInfo.videoSlideApp?.type != null,
            userId = user?.id,
            userName = user?.name,
            userUrl = user?.url,
            expireTime = meta?.expireTime ?: 0L
        ),
        mediaResource = MediaResource(
            coverImage = meta?.cover?.source?.parseUri(),
            sprite = sprite,
            thumbnails = thumbnails
        ),
        mediaDimension = dimension
    )
}

/** The media of this play info (see [mediaOf]). */
@JvmName("mediaOfPlayInfo")
fun PlayInfo.mediaOf(
    apiStage: MediaApi.Stage = MediaApi.Stage.RELEASE,
    region: String? = currentRegion()
): Media = mediaOf(this, apiStage, region)

/**
 * The media of this play info as a Single: the API's error when it answered one.
 */
fun PlayInfo.toMedia(
    apiStage: MediaApi.Stage = MediaApi.Stage.RELEASE,
    sessionId: String? = currentRegion()
): Single<Media> = Single.fromCallable {
    // This runs on each subscription, so the error check and media building happen lazily. The
    // sessionId argument is passed to mediaOf as its region.
    val code = errorCode
    if (!code.isNullOrEmpty()) {
        // A non-empty errorCode makes the Single fail with the mapped exception instead of
        // building a media.
        throw playApiErrorOf(code, errorMessage)
    }
    mediaOf(this, apiStage, sessionId)
}

