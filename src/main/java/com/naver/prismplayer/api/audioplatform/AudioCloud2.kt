/*
 * Fetches play or download tokens for an audio id from the audio cloud API and decodes token
 * manifests. requestToken builds a path from the params subtype and appends it to the stage's
 * AudioInfoUri, with the params as the query. It then sends an HMAC-signed GET and maps the JSON
 * body to one token string. Whether params is an OfflineConfig picks both the path prefix and the
 * response type that gets parsed.
 */
package com.naver.prismplayer.api.audioplatform

import android.util.Base64
import com.naver.prismplayer.MediaApi
import com.naver.prismplayer.api.AudioInfoUri
import com.naver.prismplayer.api.httpGet
import com.naver.prismplayer.api.parseJson
import com.naver.prismplayer.offline.DrmAudioDownloadParams
import com.naver.prismplayer.offline.OfflineConfig
import com.naver.prismplayer.offline.PdAudioDownloadParams
import com.naver.prismplayer.utils.getLocalIpAddress
import io.reactivex.Single

object AudioCloud2 {
    const val NAME = "com.naver.audio2"

    /**
     * A getter, so the forwarded address is read again on every request and falls back to
     * localhost when none is found.
     */
    private val headers: Map<String, String>
        get() = mapOf("X-Forwarded-For" to (getLocalIpAddress() ?: "localhost"))

    /**
     * Returns null for any params subtype not listed, and requestToken turns that into an error
     * Single. For example, PdAudioDownloadParams with download true gives
     * "audiocdownogwapp/download/audios/<id>/audio/token".
     */
    private fun getUriPath(params: AudioCloudParams, audioId: String, download: Boolean) =
        (if (download) "audiocdownogwapp" else "audiocplayogwapp").run {
            when (params) {
                is PdAudioPlayParams -> "$this/play/audio/$audioId/audio/token"
                is HlsAudioPlayParams -> "$this/play/audio/$audioId/hls/token"
                is DrmAudioPlayParams -> "$this/play/audio/$audioId/drm/token"
                is PdAudioDownloadParams -> "$this/download/audios/$audioId/audio/token"
                is DrmAudioDownloadParams -> "$this/download/audios/$audioId/drm/token"
                else -> null
            }
        }

    fun parseToken(encryptedJson: String): AudioManifest2? {
        // The input is treated as URL-safe Base64 of a JSON manifest; malformed Base64 makes
        // Base64.decode throw instead of returning null.
        val decoded = Base64.decode(encryptedJson.toByteArray(), Base64.URL_SAFE)
        return String(decoded).parseJson()
    }

    fun requestToken(
        audioId: String, params: AudioCloudParams, apiStage: MediaApi.Stage = MediaApi.Stage.RELEASE
    ): Single<String> {
        val isOffline = params is OfflineConfig
        val uriPath = getUriPath(params, audioId, isOffline) ?: return Single.error(
            IllegalArgumentException("Failed to get uri path for '${params.javaClass.simpleName}'.")
        )
        val hmacUri = AudioInfoUri.uriOf(apiStage)
        val requestUri = hmacUri.uri.buildUpon()
            .appendEncodedPath(uriPath)
            .encodedQuery(params.toQueryString())
            .build()
        return requestUri.httpGet(
            headers = headers + ("Cache-Control" to "no-cache"),
            hmac = hmacUri.computeHmac(),
            allowCrossProtocolRedirects = false
        ).executeAsSingle()
            .map {
                // Only the first download token is used, so an empty list makes first() throw. A
                // null result throws with the server message. Both end up as errors on the
                // returned Single.
                if (isOffline) it.body.parseJson<DownloadTokenResponse>().run {
                    val manifest = this.result ?: throw RuntimeException(this.message)
                    manifest.downloadTokens.first().downloadToken
                } else it.body.parseJson<PlayTokenResponse>().run {
                    val manifest = this.result ?: throw RuntimeException(this.message)
                    manifest.playToken
                }
            }
    }
}
