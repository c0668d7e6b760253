/*
 * Loads an AudioPlayHistorySource by loading its base source through the supplied loader while
 * settling the start position in parallel. It then returns that media with the position and an
 * AudioCloud media API set on it. Sources of any other type fail with an unsupported error, as do
 * history sources that wrap a PartnerMediaSource or an AudioCloudSource.
 */
package com.naver.prismplayer

import com.naver.prismplayer.api.AudioInfoUri
import com.naver.prismplayer.api.audioplatform.audioCloudMediaApiOf
import com.naver.prismplayer.api.requestAudioHistoryPositionMs
import com.naver.prismplayer.logger.Logger
import com.naver.prismplayer.utils.Footprint
import io.reactivex.Single
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers

/**
 * [AudioPlayHistorySource]로부터 [MediaApi]를 생성하는 미디어 로더입니다.
 *
 * @property baseLoader [AudioPlayHistorySource.baseSource]을 로드할 로더입니다.
 */
internal class AudioAnalyticsSourceLoader(private val baseLoader: MediaLoader2) : MediaLoader2 {

    /**
     * [source]가 [AudioPlayHistorySource]인 경우 이 로더로 로딩을 진행하고 아닌 경우 지원되지 않는다는 에러를 반환합니다.
     */
    override fun load(source: MediaSource2, param: MediaLoader2.Parameter): Single<Media> {
        return when {
            source !is AudioPlayHistorySource -> {
                MediaLoader2.unsupportedError("Only 'AudioAnalyticsSource' is supported.")
            }
            // These two base source types are rejected here, and the message tells the caller to
            // pass them in directly.
            source.baseSource is PartnerMediaSource || source.baseSource is AudioCloudSource -> {
                MediaLoader2.unsupportedError("Use '${source.baseSource::class.java.simpleName}' directly without delegate.")
            }
            else -> {
                val hmacUri = AudioInfoUri.uriOf(apiStage = source.apiStage)
                val audioPlayHistoryParams = source.audioPlayHistoryParams

                // 이어듣기 완료 상태, 현재 재생 위치 비동기 요청으로 시작
                val initialPositionRequest = when {
                    // The stored initialPosition is used as it is when there are no history
                    // params, when sync start is off, or when the position is already above zero.
                    // For example, initialPosition 0 with startBySyncPosition true sends a request
                    // on the io scheduler, signed with the HMAC of the stage's audio info URI.
                    audioPlayHistoryParams == null ||
                            !audioPlayHistoryParams.startBySyncPosition ||
                            source.initialPosition > 0L -> Single.just(source.initialPosition)

                    else -> requestAudioHistoryPositionMs(
                        hmacUri.uri,
                        hmacUri.computeHmac(),
                        audioPlayHistoryParams.contentsId,
                        audioPlayHistoryParams.playHistoryId
                    ).subscribeOn(Schedulers.io())
                }

                Footprint.playbackStart.mark("`AudioAnalyticsSource` to `Media`")

                // 이어듣기 완료 상태, 현재 재생 위치 비동기 요청과 미디어 로딩 병행
                return Single.zip(initialPositionRequest,
                    baseLoader.load(source.baseSource, param),
                    BiFunction { initialPositionMs: Long, media: Media ->
                        // 시작 위치와 AudioCloud MediaApi를 로드된 미디어에 병합합니다.
                        Logger.error(LOG_TAG, "load : initialPositionMs = $initialPositionMs")
                        // Single.zip emits only after both the position and the media arrive, and
                        // fails if either one fails. The loaded media is then rebuilt with that
                        // position and with an AudioCloud media API made from the source's partner
                        // key, history params, listener and stage.
                        media.toBuilder()
                            .setInitialPositionMs(initialPositionMs)
                            .setMediaApi(
                                audioCloudMediaApiOf(
                                    hmacUri, source.partnerKey,
                                    source.audioPlayHistoryParams,
                                    source.listener,
                                    source.apiStage
                                )
                            )
                            .build()
                    })
            }
        }
    }

    companion object {
        private const val LOG_TAG = "AudioAnalyticsSource"
    }
}
