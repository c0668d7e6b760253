package com.naver.prismplayer.api

import com.google.gson.JsonObject
import com.naver.prismplayer.logger.Logger
import com.naver.prismplayer.test.AbTestOptions

/**
 * The player options the GPOP server hands out (see [Gpop]): the pop hosts the API URLs are
 * prefixed with, the deny lists, and the `v1` block of live, log and playback settings.
 */
data class GpopOptions(
    val url: String? = null,
    val ssl: String? = null,
    val fallbackUrl: String? = null,
    val fallbackSsl: String? = null,
    val buildDate: Long? = null,
    val criminals: List<Criminal>? = null,
    val observableUsers: List<String>? = null,
    /** Error class names; the second value asks for an exact match instead of a prefix. */
    val errorDenyList: List<Pair<String, Boolean>>? = null,
    val v1: V1? = null
) {
    /** Set once the options came from the server rather than the stored copy. */
    @Transient
    var fromServer: Boolean = false

    data class V1(
        val live: Live? = null,
        val log: Log? = null,
        val playback: Playback? = null,
        val playbackOverride: List<PlaybackOverride>? = null,
        val abTest: AbTestOptions? = null
    )

    data class Live(
        val callIntervalAtStarting: Int? = null
    )

    data class Log(
        val deviceInfoLog: Boolean? = null,
        val neloQoe: Boolean? = null,
        val bufferingThreshold: List<BufferingThreshold>? = null
    )

    /** A null [serviceId] is the entry for every other service. */
    data class BufferingThreshold(
        val serviceId: Int? = null,
        val bufferingCount: Int? = null
    )

    /**
     * Every value has a default, so Gson (through the no-argument constructor this gives) keeps the defaults of
     * what a document leaves out.
     */
    data class Playback(
        val wifi: NetworkParams = NetworkParams(),
        val cellular: NetworkParams = NetworkParams(),
        val connectionTimeoutMs: Long = 8000L,
        val readTimeoutMs: Long = 8000L,
        val p2pEnabled: Boolean? = null,
        /** Objects with a `player` product id and / or a `p2p` engine version. */
        val p2pDenyList: List<JsonObject>? = null,
        val p2pEngineConnectTimeoutMs: Long = 8000L,
        val p2pConnectionTimeOutMs: Long = 8000L,
        val p2pReadTimeOutMs: Long = 8000L,
        val lowLatencyLive: LowLatencyLive = LowLatencyLive()
    )

    data class NetworkParams(
        val initialBitrate: Long = -1L,
        val initialResolution: Int = -1,
        val maxResolution: Int = 1080,
        val defaultResolution: Int = 720
    )

    data class LowLatencyLive(
        val disableBlockingMediaSegment: Boolean = false
    )

    data class PlaybackOverride(
        val serviceId: Int = 0,
        val serviceName: String? = null,
        val initialBitrate: Long? = null,
        val initialResolution: Int? = null,
        val maxResolution: Int? = null,
        val defaultResolution: Int? = null
    )
}

/**
 * The options in [json], or null when the text is not a GPOP document.
 */
internal fun gpopOptionsOf(json: String): GpopOptions? =
    runCatching { parseJson(json, GpopOptions::class.java) }
        .onFailure { Logger.warn("Gpop", "Invalid GPOP data", it) }
        .getOrNull()
