package com.naver.prismplayer.api.audioplatform

import com.naver.prismplayer.ProtectionSystem
import com.naver.prismplayer.utils.QueryStringBuilder

/**
 * The parameters of an AudioCloud 2.0 token request (play or download): the codecs the player
 * accepts, the quality preset and how long the media address stays valid. [toQueryString] gives
 * them as the request's query.
 */
interface AudioCloudParams {
    /** Audio codecs, as the token API names them. */
    enum class Codec { AAC, HEAAC, FLAC }

    /** Quality presets, as the token API names them. */
    enum class Quality { LOW, NORMAL, HIGH, LOSSLESS }

    val acceptCodecs: List<Codec>
        get() = DEFAULT_ACCEPT_CODECS

    val quality: Quality
        get() = DEFAULT_QUALITY

    /** Seconds the media address stays valid. */
    val urlExpirationTime: Int
        get() = DEFAULT_URL_EXPIRATION_TIME

    /** Share of [urlExpirationTime] after which the address is renewed. */
    val urlExpirationRatio: Float
        get() = DEFAULT_URL_EXPIRATION_RATIO

    fun toQueryString(): String

    companion object {
        val DEFAULT_ACCEPT_CODECS: List<Codec> = listOf(Codec.AAC)

        val DEFAULT_QUALITY: Quality = Quality.NORMAL

        const val DEFAULT_URL_EXPIRATION_TIME = 3600

        const val DEFAULT_URL_EXPIRATION_RATIO = 0.8f
    }
}

private fun AudioCloudParams.baseQuery(): QueryStringBuilder = QueryStringBuilder().apply {
    if (acceptCodecs.isNotEmpty()) {
        appendParam("acceptCodecs", acceptCodecs.joinToString(","))
    }
    appendParam("quality", quality)
    appendParam("urlExpirationTime", urlExpirationTime)
}

/** Play of a progressive (single file) audio. */
data class PdAudioPlayParams(
    override val acceptCodecs: List<AudioCloudParams.Codec> = AudioCloudParams.DEFAULT_ACCEPT_CODECS,
    override val quality: AudioCloudParams.Quality = AudioCloudParams.DEFAULT_QUALITY,
    override val urlExpirationTime: Int = AudioCloudParams.DEFAULT_URL_EXPIRATION_TIME
) : AudioCloudParams {
    override fun toQueryString(): String = baseQuery().toString()
}

/** Play of an HLS audio. */
data class HlsAudioPlayParams(
    override val acceptCodecs: List<AudioCloudParams.Codec> = AudioCloudParams.DEFAULT_ACCEPT_CODECS,
    override val quality: AudioCloudParams.Quality = AudioCloudParams.DEFAULT_QUALITY,
    override val urlExpirationTime: Int = AudioCloudParams.DEFAULT_URL_EXPIRATION_TIME
) : AudioCloudParams {
    override fun toQueryString(): String = baseQuery().toString()
}

/** Play of a DRM audio for [userId] with the DRM [drmType]. */
data class DrmAudioPlayParams(
    val userId: String,
    val drmType: ProtectionSystem,
    override val acceptCodecs: List<AudioCloudParams.Codec> = AudioCloudParams.DEFAULT_ACCEPT_CODECS,
    override val quality: AudioCloudParams.Quality = AudioCloudParams.DEFAULT_QUALITY,
    override val urlExpirationTime: Int = AudioCloudParams.DEFAULT_URL_EXPIRATION_TIME
) : AudioCloudParams {
    override fun toQueryString(): String = baseQuery().apply {
        appendParam("userId", userId)
        appendParam("drmType", drmType)
    }.toString()
}
