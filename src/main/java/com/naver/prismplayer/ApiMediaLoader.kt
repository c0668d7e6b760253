/*
 * Turns an ApiMediaSource into a Media through the VOD play API. If the source has no inKey, the
 * optional keyLoader converts the source first, and load runs again on the result. Any failure on
 * that path is reported, and it is wrapped as an IN_KEY error unless it is already a
 * PrismPlayerException. If the source has an inKey, apiVersion 3 calls the v3 play API. Every
 * other version uses the older play-info request followed by playInfoToMedia.
 */
package com.naver.prismplayer

import com.naver.prismplayer.api.playinfo.dash.loadMedia
import com.naver.prismplayer.api.playinfo.dash.mediaOf
import com.naver.prismplayer.api.requestVodPlayApi3
import com.naver.prismplayer.api.requestVodPlayInfo
import com.naver.prismplayer.player.PlayerErrorCode
import com.naver.prismplayer.player.PrismPlayerException
import com.naver.prismplayer.player.reportError
import com.naver.prismplayer.player.toException
import com.naver.prismplayer.utils.Footprint
import io.reactivex.Single

/**
 * MediaSource -> Media
 */
class ApiMediaLoader @JvmOverloads constructor(private val keyLoader: MediaConverter? = null) : MediaLoader2 {
    override fun load(source: MediaSource2, param: MediaLoader2.Parameter): Single<Media> {
        // A source that is not an ApiMediaSource yields the unsupported error as a Single instead
        // of throwing.
        source as? ApiMediaSource ?: return MediaLoader2.unsupportedError()

        val inKey = source.inKey
        if (inKey == null) {
            if (keyLoader == null) {
                return MediaLoader2.invalidParameterError("Need `inKey`")
            }
            Footprint.playbackStart.mark("`inKey`")
            // The converted source goes back through load, which checks its type and inKey again.
            return keyLoader.convertMedia(source)
                    .flatMap {
                        Footprint.playbackStart.end("`inKey`")
                        load(it, param)
                    }
                    .doOnError { e ->
                        reportError(
                            e as? PrismPlayerException
                                ?: PlayerErrorCode.Player.Load.IN_KEY.toException(cause = e)
                        )
                    }
        }

        Footprint.playbackStart.mark("PlayInfoV3")
        return if (source.apiVersion == 3) {
            requestVodPlayApi3(
                source.id,
                inKey,
                source.serviceId,
                lc = source.locale,
                preview = source.audioOnly,
                region = source.region,
                apiStage = source.apiStage,
                extras = source.extras
            )
                .doOnSuccess { Footprint.playbackStart.end("PlayInfoV3") }
                .flatMap {
                    // Only the first period's href decides the path. If it has an href, mediaOf
                    // builds the media for loadManifest, and a null from mediaOf gives the
                    // unsupported error. If it has none, loadMedia builds the media from the
                    // response.
                    if (it.periods.first().href != null) {
                        mediaOf(it, source.apiStage, source.region, source.audioOnly)?.let { loadManifest(it) }
                            ?: MediaLoader2.unsupportedError()
                    } else {
                        it.loadMedia(source.apiStage, source.region, source.audioOnly)
                    }
                }

        } else {
            // source.initialPosition is passed only on this older path.
            requestVodPlayInfo(
                source.id,
                inKey,
                source.serviceId,
                lc = source.locale,
                prv = source.audioOnly,
                region = source.region,
                apiStage = source.apiStage,
                extras = source.extras
            )
                    .doOnSuccess { Footprint.playbackStart.end("PlayInfo") }
                    .flatMap { playInfo -> playInfo.playInfoToMedia(source.initialPosition, source.apiStage, source.region) }
        }
    }
}
