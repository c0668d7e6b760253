package com.naver.prismplayer.api.live

import com.google.gson.annotations.SerializedName
import com.naver.prismplayer.MediaApi
import com.naver.prismplayer.ProtectionSystem
import com.naver.prismplayer.api.LivePlaybackUri
import com.naver.prismplayer.api.Http
import com.naver.prismplayer.api.Gpop
import com.naver.prismplayer.api.httpGet
import com.naver.prismplayer.api.parseJson
import com.naver.prismplayer.logger.Logger
import com.naver.prismplayer.utils.appendQueries
import com.naver.prismplayer.utils.buildUriWith
import com.naver.prismplayer.utils.subscribeIoObserveMainFlowable
import io.reactivex.Single

/**
 * The live play info of the live cloud's playback API (JSON), as [mediaOf] turns it into a Media (the parts give
 * every value a default, so Gson keeps the defaults of what an answer leaves out):
 * the live's meta, its media (one per protocol or view, each with its encoding tracks), the
 * multiview templates, the thumbnails and the APIs the player calls while it plays.
 */
class Live {

    data class PlayInfo(
        val meta: Meta,
        val serviceMeta: ServiceMeta? = null,
        val live: LiveInfo? = null,
        val api: List<Api>? = null,
        val media: List<Media>? = null,
        val thumbnail: Thumbnail? = null,
        val multiview: List<MultiViewTemplate>? = null
    )

    data class Meta(
        val liveId: String? = null,
        val videoId: String? = null,
        val streamSeq: Long = 0L,
        /** Seconds; null or not positive for a live without a known duration. */
        val duration: Double? = null,
        val liveRewind: Boolean = false,
        val p2p: Boolean = false,
        val cmcdEnabled: Boolean = false,
        val cdnInfo: CdnInfo = CdnInfo()
    )

    data class CdnInfo(
        val cdnType: String? = null
    )

    data class ServiceMeta(
        val subject: String? = null,
        val coverImgUrl: String? = null,
        val advertise: Advertise? = null
    )

    data class Advertise(
        val url: String? = null,
        val info: String? = null
    )

    data class LiveInfo(
        val status: String? = null,
        /** ISO 8601 date-times. */
        val start: String? = null,
        val open: String? = null,
        val timeMachine: Boolean? = null
    )

    data class Api(
        val name: String? = null,
        val path: String? = null
    )

    data class Thumbnail(
        val snapshotThumbnailTemplate: String? = null,
        val timeMachineThumbnailTemplate: String? = null,
        val types: List<String> = emptyList()
    )

    data class Media(
        val mediaId: String? = null,
        val protocol: String? = null,
        val path: String? = null,
        val latency: String? = null,
        val drm: String? = null,
        val contentProtection: ContentProtection? = null,
        val encodingTrack: List<Track>? = null
    )

    data class ContentProtection(
        val algorithm: String? = null,
        val suTokenName: String? = null,
        val suExpireSeconds: Long? = null,
        val suAcl: String? = null
    )

    data class Track(
        val encodingTrackId: String? = null,
        val path: String? = null,
        val p2pPath: String? = null,
        val p2pPathUrlEncoding: String? = null,
        val audioOnly: Boolean = false,
        val avoidReencoding: Boolean? = null,
        val videoCodec: String? = null,
        val videoWidth: Long? = null,
        val videoHeight: Long? = null,
        val videoBitRate: Long? = null,
        val videoFrameRate: Double? = null,
        val dolbyVisionProfile: String? = null,
        val audioCodec: String? = null,
        val audioBitRate: Long? = null,
        val audioChannel: Long? = null,
        val audioSamplingRate: Long? = null,
        val multiviewTemplateId: String? = null,
        val multiviewTrackInfoId: String? = null
    )

    data class MultiViewTemplate(
        val multiviewTemplateId: String? = null,
        val canvas: Canvas = Canvas(),
        val composingFrameInfo: List<FrameInfo> = emptyList(),
        val multiviewTrackInfo: List<TrackInfo> = emptyList()
    )

    data class Canvas(
        val composingCanvas: Size = Size()
    )

    data class Size(
        val width: Int = 0,
        val height: Int = 0
    )

    data class FrameInfo(
        val frameId: Int? = null,
        val x: Int? = null,
        val y: Int? = null,
        val width: Int = 0,
        val height: Int = 0
    )

    data class TrackInfo(
        val multiviewTrackInfoId: String? = null,
        val trackId: String = "",
        /** Track ids by frame id (the index). */
        val frameIdAndTrackIdMappingList: List<String>? = null
    )

    companion object {
        private const val TAG = "Live"

        /**
         * The play info in [json], or null when the text is not one.
         */
        @JvmStatic
        fun playInfoOf(json: String): PlayInfo? =
            runCatching { parseJson(json, PlayInfo::class.java) }
                .onFailure { Logger.warn(TAG, "Invalid live play info", it) }
                .getOrNull()
                ?.takeIf { it.meta != null }

        /**
         * Asks the live cloud's playback API of [apiStage] for the play info of the live [channelId].
         */
        @JvmStatic
        fun requestPlayInfo(
            channelId: String,
            accessToken: String? = null,
            pathChannelId: String? = null,
            autoPlay: Boolean = true,
            lowLatency: Boolean = true,
            signature: String? = null,
            apiStage: MediaApi.Stage = MediaApi.Stage.RELEASE,
            protectionSystem: ProtectionSystem? = null,
            forceReload: Boolean = false,
            debugMode: Boolean = false
        ): Single<PlayInfo> {
            val baseUri = LivePlaybackUri.uriOf(apiStage)
            val url = baseUri.uri.buildUriWith {
                appendEncodedPath("livecloud/lives/v2/$channelId/playback")
                appendQueries(
                    "pathChannelId" to pathChannelId,
                    "autoPlay" to autoPlay,
                    "lowLatency" to lowLatency,
                    "sig" to signature,
                    "drm" to if (protectionSystem == ProtectionSystem.WIDEVINE) "Widevine" else null,
                    "forceReload" to if (forceReload) true else null
                )
            }
            return Gpop.addPop(url).httpGet(
                headers = Http.headers(
                    extras = if (accessToken.isNullOrEmpty()) emptyMap() else mapOf("Authorization" to accessToken)
                ),
                hmac = baseUri.computeHmac(),
                logging = if (debugMode) "Live@PlayInfo" else null
            )
                .executeAsSingle()
                .map { response ->
                    playInfoOf(response.body) ?: throw IllegalStateException("Invalid live play info")
                }
                .subscribeIoObserveMainFlowable()
        }
    }
}

/** The answer of the live waiting API (the body is not read beyond its success). */
class LiveWaitingResponse

/** The answer of the live watching API (the body is not read beyond its success). */
class LiveWatchingResponse
