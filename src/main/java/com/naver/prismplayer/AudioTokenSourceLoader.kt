/*
 * Turns a partner media source carrying an audio token into a Media, delivered as a Single. The
 * token is parsed into an audio manifest, and any parse failure or missing audio info becomes an
 * error Single instead of a thrown exception. Analytics identifiers from the manifest are merged
 * into the source's policy. A start position is then resolved, possibly from a play-history
 * request on the io scheduler, and mapped with the manifest, source and signed URI into the media.
 */
package com.naver.prismplayer

import com.google.gson.JsonSyntaxException
import com.naver.prismplayer.api.AudioInfoUri
import com.naver.prismplayer.api.requestAudioHistoryPositionMs
import com.naver.prismplayer.api.audioplatform.AudioCloud2
import com.naver.prismplayer.api.audioplatform.AudioInfo2
import com.naver.prismplayer.api.audioplatform.AudioManifest2
import com.naver.prismplayer.logger.Logger
import com.naver.prismplayer.player.PlayerErrorCode
import com.naver.prismplayer.player.PrismPlayerException
import com.naver.prismplayer.player.createPlayerException
import com.naver.prismplayer.player.toErrorSingle
import com.naver.prismplayer.utils.Footprint
import com.naver.prismplayer.utils.HmacUri
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

class AudioTokenSourceLoader : MediaLoader2 {
    override fun load(source: MediaSource2, param: MediaLoader2.Parameter): Single<Media> {
        // Other source types get the shared unsupported error Single, so callers always receive a
        // Single.
        if (source !is PartnerMediaSource) {
            return MediaLoader2.unsupportedError()
        }
        val tokenInfo = try {
            AudioCloud2.parseToken(source.token)
                ?: return PlayerErrorCode.Io.INVALID_RESPONSE.createPlayerException(
                    msg = "'AudioManifest2' must not be null."
                ).toErrorSingle()
        } catch (e: Exception) {
            // PrismPlayerException passes through unchanged, JSON syntax errors become
            // JSON_SYNTAX, and any other failure becomes UNSUPPORTED_SOURCE.
            return when (e) {
                is PrismPlayerException -> e
                is JsonSyntaxException -> PlayerErrorCode.Io.Text.JSON_SYNTAX.createPlayerException(
                    cause = e
                )
                else -> PlayerErrorCode.Player.Load.UNSUPPORTED_SOURCE.createPlayerException(
                    cause = e
                )

            }.toErrorSingle()
        }
        val audioInfo = tokenInfo.audioInfo
            ?: return PlayerErrorCode.Io.INVALID_RESPONSE.createPlayerException(
                msg = "'AudioInfo' must not be null."
            ).toErrorSingle()
        val params = buildParams(source.policy, audioInfo)
        // The policy is replaced with the merged identifiers; when it was null, a new
        // AudioAnalyticsParam holding only these four fields is created.
        source.policy = source.policy?.copy(audioId = params.audioId,
            cpContentId = params.cpContentId,
            cpNo = params.cpNo,
            region = params.region)
            ?: AudioAnalyticsParam(audioId = params.audioId,
                cpContentId = params.cpContentId,
                cpNo = params.cpNo,
                region = params.region)
        val hmacUri = AudioInfoUri.uriOf(source.apiStage)
        val positionMs = when (source.playHistoryParams) {
            null -> Single.just(source.initialPosition)
            else -> if (source.playHistoryParams?.startBySyncPosition == true
                && source.initialPosition <= 0
            ) {
                requestAudioHistoryPositionMs(hmacUri.uri,
                    hmacUri.computeHmac(),
                    source.playHistoryParams!!.contentsId,
                    source.playHistoryParams?.playHistoryId)
                    .subscribeOn(Schedulers.io())
            } else {
                Single.just(source.initialPosition)
            }
        }
        Footprint.playbackStart.mark("`AudioTokenSource` to `Media`")
        return positionMs.map { loadMedia(tokenInfo, source, hmacUri, it) }
    }
    /**
     * Each field keeps the policy's value when it is non-empty, otherwise uses the audio info
     * value, otherwise an empty string; for example, a policy audioId of "" with info audioId "a1"
     * yields "a1", and the numeric cpNo is turned into a string.
     */
    private fun  buildParams(analyticsParam: AudioAnalyticsParam?, audioInfo: AudioInfo2): Params {
        return Params(
            audioId =  if (analyticsParam?.audioId.isNullOrEmpty()) audioInfo.audioId ?: "" else analyticsParam?.audioId ?: "",
            cpContentId = if (analyticsParam?.cpContentId.isNullOrEmpty()) audioInfo.cpContentId ?: "" else analyticsParam?.cpContentId ?: "",
            cpNo = if (analyticsParam?.cpNo.isNullOrEmpty()) audioInfo.cpNo?.toString() ?: "" else analyticsParam?.cpNo ?: "",
            region = if (analyticsParam?.region.isNullOrEmpty()) audioInfo.region ?: "" else analyticsParam?.region ?: ""
        )
    }

    private data class Params(
        val audioId: String,
        val cpContentId: String,
        val cpNo: String,
        val region : String
    )

    companion object {
        private const val TAG = "AudioTokenSourceLoader"

        private fun loadMedia(manifest: AudioManifest2,
                              source: MediaSource2, hmacUri: HmacUri, initialPositionMs: Long ): Media {
            Logger.error(TAG, "load : manifest = $manifest initialPositionMs = $initialPositionMs")
            // The position is clamped so that a negative value such as -1 starts playback at 0.
            return com.naver.prismplayer.api.audioplatform.loadMedia(manifest, source as PartnerMediaSource, hmacUri, initialPositionMs.coerceAtLeast(0))
        }
    }
}
