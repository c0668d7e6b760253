package com.naver.prismplayer.api.audioplatform

import android.net.Uri
import com.naver.prismplayer.AudioAnalyticsParam
import com.naver.prismplayer.AudioCloudSource
import com.naver.prismplayer.ContentProtection
import com.naver.prismplayer.Media
import com.naver.prismplayer.MediaApi
import com.naver.prismplayer.MediaMeta
import com.naver.prismplayer.MediaResource
import com.naver.prismplayer.MediaStream
import com.naver.prismplayer.MediaStreamProtocol
import com.naver.prismplayer.PartnerMediaSource
import com.naver.prismplayer.ProtectionSystem
import com.naver.prismplayer.api.headerOf
import com.naver.prismplayer.player.quality.AudioTrack
import com.naver.prismplayer.utils.HmacUri
import com.naver.prismplayer.utils.buildUriWith
import com.naver.prismplayer.utils.mediaStreamSetOf
import com.naver.prismplayer.utils.parseUri

// ---- AudioCloud 2.0 (token) ----

/** The answer of the play token API: the token (Base64 JSON of an [AudioManifest2]). */
class PlayTokenResponse(val result: PlayToken? = null, val message: String? = null)

class PlayToken(val playToken: String)

/** The answer of the download token API. */
class DownloadTokenResponse(val result: DownloadTokens? = null, val message: String? = null)

class DownloadTokens(val downloadTokens: List<DownloadToken> = emptyList())

class DownloadToken(val downloadToken: String)

/** What a token carries: the audio and, for DRM audio, its license. */
data class AudioManifest2(
    val audioInfo: AudioInfo2? = null,
    val drmInfo: DrmInfo? = null
)

data class AudioInfo2(
    val audioId: String? = null,
    val cpContentId: String? = null,
    val cpNo: Long? = null,
    val region: String? = null,
    /** The media address. */
    val url: String? = null,
    val kbps: String? = null,
    val codec: String? = null,
    val protocol: String? = null,
    val title: String? = null,
    val durationMs: Long? = null
)

data class DrmInfo(
    val drmType: String? = null,
    val licenseUrl: String? = null,
    val licenseToken: String? = null
)

// ---- legacy AudioCloud (manifest) ----

/** The answer of the (legacy) audio manifest API. */
data class AudioManifest(
    val result: AudioInfo? = null,
    val message: String? = null
)

data class AudioInfo(
    val audioId: String? = null,
    val title: String? = null,
    val kbps: String? = null,
    val codec: String? = null,
    val progressive: CdnInfo? = null,
    val hls: CdnInfo? = null,
    val drm: DrmCdnInfo? = null
)

data class CdnInfo(val cdnUrl: String? = null)

data class DrmCdnInfo(val cdnUrl: String? = null, val license: License? = null)

data class License(val url: String? = null, val token: String? = null)

// ---- play history and logs ----

/** The play history of contents: where each was left and whether it was heard to the end. */
data class ContentsInfo(val contents: List<ContentsPosition>? = null)

data class ContentsPosition(
    val contentsId: String? = null,
    /** Seconds. */
    val position: Double? = null,
    val isComplete: Boolean = false
)

/** The play-count log of an audio. */
data class AudioPlayCount(
    val audioId: String,
    val serviceId: String,
    val extra: String,
    val stg: String
)

/** The play-quality log of an audio (times in ms, as text). */
data class AudioPlayQuality(
    val serviceId: String,
    val audioId: String,
    val duration: String,
    val it: String,
    val st: String,
    val qualities: List<Quality>,
    val ct: String,
    val ns: String,
    val extra: String,
    val stg: String
) {
    data class Quality(val quality: String, val wt: String, val qit: String)
}

/**
 * What the audio analytics collect during a play: the ids, duration, init time (it), position
 * (st), quality with its watching time (wt) and time to first quality (qit), start time text
 * (ct) and network (ns).
 */
data class AudioLog(
    var audioId: String = "",
    var serviceId: String = "",
    var duration: Long = 0L,
    var it: Long = 0L,
    var st: Long = 0L,
    var quality: String = "",
    var wt: Long = 0L,
    var qit: Long = 0L,
    var ct: String = "",
    var ns: String = ""
) {
    /** A log can be sent once it names its audio and service. */
    val isValid: Boolean
        get() = audioId.isNotEmpty() && serviceId.isNotEmpty()
}

// ---- media ----

private const val API_PLAY_COUNT = "AudioMediaApi@PlayCount"
private const val API_PLAY_TIME = "AudioMediaApi@PlayTime"
private const val API_EVENT = "AudioMediaApi@Event"
private const val API_HISTORY_RECORD = "AudioMediaApi@PlayHistoryRecord"
private const val API_HISTORY_POSITION = "AudioMediaApi@PlayHistoryPosition"

/**
 * The media APIs of an AudioCloud audio (keyed as the audio analytics look them up): play count,
 * play time, events, and with [playHistoryParams] the play-history record and position, all on
 * the audio info host of [hmacUri], signed with its HMAC and sent with the partner headers and
 * [param] as callback data.
 */
fun audioCloudMediaApiOf(
    hmacUri: HmacUri,
    partnerKey: String,
    playHistoryParams: AudioPlayHistoryParams?,
    param: AudioAnalyticsParam?,
    apiStage: MediaApi.Stage = MediaApi.Stage.RELEASE
): MediaApi {
    val headers = headerOf(partnerKey)
    val callbackData = (param ?: AudioAnalyticsParam()).toMap()
    fun detail(path: String, data: Map<String, String> = callbackData) = MediaApi.Detail(
        hmacUri.uri.buildUriWith { appendEncodedPath(path) },
        callbackData = data,
        hmac = hmacUri.computeHmac(),
        headers = headers
    )
    val extras = mutableMapOf(
        API_PLAY_COUNT to detail("audiopstatapi/playcount"),
        API_PLAY_TIME to detail("audiopstatapi/playquality"),
        API_EVENT to detail("audiopeventapi/events")
    )
    if (playHistoryParams != null && param?.skipPlayHistory != true) {
        val historyData = callbackData + mapOf(
            "contentsId" to playHistoryParams.contentsId,
            "playHistoryId" to playHistoryParams.playHistoryId.orEmpty()
        )
        extras[API_HISTORY_RECORD] = detail("audiopPlayHistory/users/me/contents/record", historyData)
        extras[API_HISTORY_POSITION] = detail("audiopPlayHistory/users/me/contents/position", historyData)
    }
    return MediaApi(stage = apiStage, extras = extras)
}

private fun audioMedia(
    id: String,
    uri: Uri,
    bitrate: Int,
    codec: String?,
    protections: List<ContentProtection>?,
    title: String?,
    coverUrl: String?,
    mediaApi: MediaApi,
    initialPositionMs: Long,
    durationMs: Long? = null
): Media {
    val track = AudioTrack(id, bitrate = bitrate, sampleMimeType = codec?.let { "audio/${it.lowercase()}" })
    val stream = MediaStream(uri, track, contentProtections = protections, protocol = MediaStreamProtocol.fromUri(uri))
    return Media(
        mediaStreamSets = listOf(mediaStreamSetOf(0, listOf(stream))),
        durationInMsec = durationMs ?: -9223372036854775807L,
        mediaApi = mediaApi,
        mediaMeta = MediaMeta(id = id, title = title, cloudName = AudioCloud2.NAME),
        mediaResource = MediaResource(coverImage = coverUrl?.parseUri()),
        initialPositionMs = initialPositionMs
    )
}

/**
 * The media of an AudioCloud 2.0 token for [source], starting at [initialPositionMs].
 */
fun loadMedia(manifest: AudioManifest2, source: PartnerMediaSource, hmacUri: HmacUri, initialPositionMs: Long): Media {
    val info = manifest.audioInfo ?: throw IllegalArgumentException("'AudioInfo' must not be null.")
    val url = info.url ?: throw IllegalArgumentException("'url' must not be null.")
    val protections = manifest.drmInfo?.let { drm ->
        ProtectionSystem.fromScheme(drm.drmType)?.let { listOf(ContentProtection(it, drm.licenseUrl, drm.licenseToken)) }
    }
    return audioMedia(
        info.audioId ?: source.id,
        url.parseUri(),
        (info.kbps?.toIntOrNull() ?: 0) * 1000,
        info.codec,
        protections,
        source.title ?: info.title,
        source.coverUrl,
        audioCloudMediaApiOf(hmacUri, source.partnerKey, source.playHistoryParams, source.policy, source.apiStage),
        initialPositionMs,
        info.durationMs
    )
}

/**
 * The media of a legacy AudioCloud manifest for [source]: its DRM address for a DRM source, else
 * its HLS or progressive address.
 */
fun AudioInfo.loadMedia(source: AudioCloudSource, hmacUri: HmacUri, initialPositionMs: Long): Media {
    val url = if (source.isDrm) drm?.cdnUrl else hls?.cdnUrl ?: progressive?.cdnUrl
    val protections = if (source.isDrm) {
        listOf(ContentProtection(ProtectionSystem.WIDEVINE, drm?.license?.url, drm?.license?.token))
    } else null
    return audioMedia(
        audioId ?: source.id,
        url?.parseUri() ?: throw IllegalArgumentException("No audio address"),
        (kbps?.toIntOrNull() ?: 0) * 1000,
        codec,
        protections,
        source.title ?: title,
        source.coverUrl,
        audioCloudMediaApiOf(hmacUri, source.partnerKey, source.audioPlayHistoryParams, source.contents, source.apiStage),
        initialPositionMs.coerceAtLeast(0)
    )
}
