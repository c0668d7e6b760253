/*
 * Loads live media for a LiveMediaRequest. It requests play info through Live.requestPlayInfo,
 * turns that into a Media with mediaOf and loadManifest, and then passes the result to
 * overrideAdRequestIfEmpty with the request's access token and channel id. Any other source fails
 * with unsupportedError.
 */
package com.naver.prismplayer

import com.naver.prismplayer.api.live.Live
import com.naver.prismplayer.api.live.mediaOf
import com.naver.prismplayer.api.overrideAdRequestIfEmpty
import io.reactivex.Single

class LiveMediaLoader : MediaLoader2 {

    /**
     * The cast holds because only load's LiveMediaRequest branch calls this.
     */
    private fun liveToMedia(source: MediaSource2, livePlayInfo: Live.PlayInfo): Single<Media> =
        loadManifest(mediaOf(livePlayInfo, source.id, (source as LiveMediaRequest).apiStage))

    private fun overrideAdRequest(source: MediaSource2, media: Media): Media {
        return media.overrideAdRequestIfEmpty(
            (source as LiveMediaRequest).accessToken,
            source.channelId)
    }

    override fun load(source: MediaSource2,
                      param: MediaLoader2.Parameter): Single<Media> {
        // The three steps run in order inside one Single, so an error at any step ends the chain
        // and no partial Media is emitted.
        return when (source) {
            is LiveMediaRequest -> Live.requestPlayInfo(
                    channelId = source.id,
                    accessToken = source.accessToken,
                    pathChannelId = source.channelId,
                    autoPlay = source.autoPlay,
                    lowLatency = source.lowLatency,
                    signature = source.signature,
                    apiStage = source.apiStage,
                    protectionSystem = source.protectionSystem,
                    forceReload = source.forceReload,
                    debugMode = source.debugMode)
                    .flatMap { liveToMedia(source, it) }
                    .map { overrideAdRequest(source, it) }
            else -> MediaLoader2.unsupportedError()
        }
    }
}
