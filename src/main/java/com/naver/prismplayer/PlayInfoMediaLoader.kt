/*
 * Turns a PlayInfoParam into Media by dispatching on the type of its playInfo, PlayInfo or MPD,
 * and passes along the API stage and session id.
 */
package com.naver.prismplayer

import com.naver.prismplayer.api.playinfo.dash.loadMedia
import com.naver.prismplayer.api.playinfo.PlayInfo
import com.naver.prismplayer.api.playinfo.toMedia
import com.naver.prismplayer.api.playinfo.dash.MPD
import io.reactivex.Single

class PlayInfoMediaLoader : MediaLoader2 {

    /**
     * Any other source, or a playInfo of another type, yields MediaLoader2.unsupportedError, and
     * only the playInfo case adds a message.
     */
    override fun load(source: MediaSource2, param: MediaLoader2.Parameter): Single<Media> {
        if (source is PlayInfoParam) {
            return when (val playInfo = source.playInfo) {
                is PlayInfo -> playInfo.toMedia(apiStage = source.apiStage, sessionId = source.sessionId)
                is MPD -> playInfo.loadMedia(source.apiStage, source.sessionId)
                else -> MediaLoader2.unsupportedError("Unsupported PlayInfo Type")
            }
        }
        return MediaLoader2.unsupportedError()
    }
}
