/*
 * Produces a Media as a Single, either the one passed in or one built from a PlayInfo by mediaOf
 * with the given API stage.
 */
package com.naver.prismplayer

import com.naver.prismplayer.api.playinfo.PlayInfo
import com.naver.prismplayer.api.playinfo.mediaOf
import com.naver.prismplayer.utils.subscribeIoObserveMainFlowable
import io.reactivex.Single

class PlayInfoMediaSource @JvmOverloads constructor(
    private var media: Media?,
    private val apiStage: MediaApi.Stage = MediaApi.Stage.RELEASE
) : MediaObservable {
    private var playInfo: PlayInfo? = null

    constructor(playInfo: PlayInfo) : this(null) {
        this.playInfo = playInfo
    }

    override fun observeMedia(): Single<Media> {
        media?.run {
            return Single.just(this)
        }

        // doOnSuccess stores the converted result in media, so calls after a success reuse it
        // without converting again.
        playInfo?.run {
            return Single.just(this)
                .map { mediaOf(playInfo = it, apiStage = apiStage) }
                .subscribeIoObserveMainFlowable()
                .doOnSuccess { media = it }
        }

        // Reached only when neither a Media nor a PlayInfo was given.
        return Single.error(IllegalArgumentException("Need `Media`"))
    }
}
