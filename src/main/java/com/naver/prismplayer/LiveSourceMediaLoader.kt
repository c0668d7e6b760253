/*
 * Turns a LiveSource's play info into a Media for its API stage and passes that to loadManifest.
 * Other sources fail as unsupported.
 */
package com.naver.prismplayer

import com.naver.prismplayer.api.live.mediaOf
import io.reactivex.Single

class LiveSourceMediaLoader : MediaLoader2 {
    override fun load(source: MediaSource2, param: MediaLoader2.Parameter): Single<Media> {
        if (source !is LiveSource) {
            return MediaLoader2.unsupportedError()
        }
        return loadManifest(source.playInfo.mediaOf(apiStage = source.apiStage))
    }
}
