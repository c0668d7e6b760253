/*
 * Turns an AudioCloudSource into a Media; any other source type gets MediaLoader2's unsupported
 * error. With audioCloudParams set, a token is requested from AudioCloud2 and the source is
 * rewrapped as a PartnerMediaSource for AudioTokenSourceLoader. Without them, the older path
 * requests an audio manifest signed with the HMAC of the stage's info URI and pairs its AudioInfo
 * with a start position. That position may then be replaced by one fetched from play history,
 * before loadMedia builds the Media. Footprint's playbackStart is marked before that conversion
 * and ended once the Media is emitted.
 */
package com.naver.prismplayer

import com.naver.prismplayer.api.AudioInfoUri
import com.naver.prismplayer.api.audioplatform.AudioCloud2
import com.naver.prismplayer.api.audioplatform.AudioInfo
import com.naver.prismplayer.api.audioplatform.AudioManifest
import com.naver.prismplayer.api.audioplatform.DrmAudioPlayParams
import com.naver.prismplayer.api.audioplatform.loadMedia
import com.naver.prismplayer.api.headerOf
import com.naver.prismplayer.api.requestAudioHistoryPositionMs
import com.naver.prismplayer.api.requestAudioManifest
import com.naver.prismplayer.logger.Logger
import com.naver.prismplayer.player.PlayerErrorCode
import com.naver.prismplayer.player.createPrismPlayerException
import com.naver.prismplayer.utils.Footprint
import com.naver.prismplayer.utils.HmacUri
import com.naver.prismplayer.utils.subscribeIoObserveMainFlowable
import io.reactivex.Single
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers

class AudioSourceLoader : MediaLoader2 {
    companion object {
        private const val TAG = "AudioSourceLoader"
    }

    override fun load(
        source: MediaSource,
        param: MediaLoader2.Parameter
    ): Single<Media> {
        return when (source) {
            is AudioCloudSource ->
                when (source.audioCloudParams) {
                    // A null audioCloudParams is the only case routed to the legacy manifest path.
                    null -> loadLegacy(source, param)
                    else -> loadFromCloud(source, param)
                }
            else -> MediaLoader2.unsupportedError()
        }
    }

    private fun loadFromCloud(
        source: AudioCloudSource,
        loadType: MediaLoader2.Parameter
    ): Single<Media> {
        // Only reached from the non-null branch of load, so the !! holds; the Media Single starts
        // only after the token arrives.
        return AudioCloud2.requestToken(source.id, source.audioCloudParams!!, source.apiStage).flatMap { token ->
            loadFromToken(source, loadType, token)
        }
    }

    private fun loadFromToken(
        source: AudioCloudSource,
        loadType: MediaLoader2.Parameter,
        token: String
    ): Single<Media> {
        // protectionSystem is filled only when the params are DrmAudioPlayParams; for any other
        // params it is null.
        val audioTokenSource = PartnerMediaSource(
            id = source.id,
            partnerKey = source.partnerKey,
            token = token,
            title = source.title,
            description = source.description,
            coverUrl = source.coverUrl,
            playHistoryParams = source.audioPlayHistoryParams,
            policy = source.contents,
            apiStage = source.apiStage,
            protectionSystem = (source.audioCloudParams as? DrmAudioPlayParams)?.drmType
        )
        return AudioTokenSourceLoader().load(audioTokenSource, loadType)
    }

    @Deprecated("AudioCloud 2.0 사용.")
    private fun loadLegacy(
        audioCloudSource: AudioCloudSource,
        loadParameter: MediaLoader2.Parameter
    ): Single<Media> {
        val header = headerOf(audioCloudSource.partnerKey)
        val audioInfoUri = AudioInfoUri.uriOf(audioCloudSource.apiStage)
        // Each request is signed with a fresh computeHmac call on the same stage URI, and both
        // requests subscribe on the io scheduler.
        return requestAudioManifest(
            audioCloudSource.id,
            audioInfoUri.uri,
            audioInfoUri.computeHmac(),
            audioCloudSource.partnerKey,
            audioCloudSource.extraToken,
            audioCloudSource.contents?.extra,
            header
        ).map { manifest ->
            extractAudioInfo(audioCloudSource, manifest)
        }.subscribeOn(Schedulers.io())
            .let { audioInfoSource ->
                if (audioCloudSource.audioPlayHistoryParams == null ||
                    audioCloudSource.audioPlayHistoryParams?.startBySyncPosition != true ||
                    audioCloudSource.initialPosition > 0
                ) {
                    // The position is kept when history params are absent, startBySyncPosition is
                    // not true, or initialPosition is above zero, e.g. initialPosition 5000 keeps
                    // 5000 ms.
                    audioInfoSource
                } else {
                    // Both requests run and their results are zipped, so a failure in either fails
                    // the load; e.g. initialPosition 0 with a history position of 42000 starts
                    // playback at 42000 ms.
                    audioInfoSource.zipWith(
                        requestAudioHistoryPositionMs(
                            audioInfoUri.uri,
                            audioInfoUri.computeHmac(),
                            audioCloudSource.audioPlayHistoryParams!!.contentsId,
                            audioCloudSource.audioPlayHistoryParams?.playHistoryId
                        ).subscribeOn(Schedulers.io()),
                        BiFunction { audioInfoStatus, position ->
                            combinePosition(audioInfoStatus, position)
                        }
                    )
                }
            }
            .map {
                // Runs after the manifest and any history position have both arrived.
                buildMedia(audioCloudSource, audioInfoUri, it)
            }.subscribeIoObserveMainFlowable()
            .doOnSuccess {
                // Closes the playbackStart timing that buildMedia opened.
                logMediaReady(it)
            }
    }

    private fun extractAudioInfo(
        audioCloudSource: AudioCloudSource,
        manifest: AudioManifest
    ): Pair<AudioInfo, Long> {
        // A manifest without a result becomes an INVALID_RESPONSE error carrying the server's
        // message; it is thrown inside map, so the Single errors instead of emitting.
        val audioInfo = manifest.result
        if (audioInfo == null) {
            throw PlayerErrorCode.Io.INVALID_RESPONSE.createPrismPlayerException(
                "'AudioInfo' must not be null. ${manifest.message}"
            )
        }
        // This is the default start position; combinePosition may overwrite it.
        val initialPositionMs = audioCloudSource.initialPosition
        return audioInfo to initialPositionMs
    }

    private fun combinePosition(
        audioInfoStatus: Pair<AudioInfo, Long>,
        position: Long
    ): Pair<AudioInfo, Long> = audioInfoStatus.copy(second = position)

    private fun buildMedia(
        audioCloudSource: AudioCloudSource,
        audioInfoUri: HmacUri,
        it: Pair<AudioInfo, Long>
    ): Media {
        val audioInfo = it.first
        val initialPositionMs = it.second
        // Marked before loadMedia, so the measured span covers the Media build and delivery.
        Footprint.playbackStart.mark("`AudioSource` to `Media`")
        Logger.error(TAG, "load : audioInfo = $audioInfo initialPositionMs = $initialPositionMs")
        // loadMedia receives the same HmacUri that signed the requests, along with the chosen
        // start position.
        return audioInfo.loadMedia(audioCloudSource, audioInfoUri, initialPositionMs)
    }

    private fun logMediaReady(it: Media) {
        Footprint.playbackStart.end("'AudioSource' to Media")
    }
}
