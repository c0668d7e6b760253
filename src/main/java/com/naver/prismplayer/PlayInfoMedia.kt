/*
 * Converts a PlayInfo response into a Media as a Single. playInfoToMedia runs convertPlayInfo
 * inside flatMap, so an error code in the PlayInfo becomes a failed Single rather than an
 * exception from the call. It then applies the IO/main scheduling helper and, on success, ends the
 * Footprint span that convertPlayInfo marks.
 */
package com.naver.prismplayer

import com.naver.prismplayer.api.playinfo.PlayInfo
import com.naver.prismplayer.api.playinfo.mediaOf
import com.naver.prismplayer.api.playinfo.playApiErrorOf
import com.naver.prismplayer.utils.Footprint
import com.naver.prismplayer.utils.currentRegion
import com.naver.prismplayer.utils.subscribeIoObserveMainFlowable
import io.reactivex.Single

fun PlayInfo.playInfoToMedia(
    initialPositionMs: Long = 0,
    apiStage: MediaApi.Stage = MediaApi.Stage.RELEASE,
    region: String? = currentRegion()
): Single<Media> {
    return Single.just(this)
            .flatMap { playInfo -> convertPlayInfo(apiStage, region, initialPositionMs, playInfo) }
            .subscribeIoObserveMainFlowable()
            .doOnSuccess { traceMediaResult(it) }
}

private fun convertPlayInfo(
    apiStage: MediaApi.Stage,
    region: String?,
    initialPositionMs: Long,
    playInfo: PlayInfo
): Single<Media> {
    Footprint.playbackStart.mark("`PlayInfo` to `Media`")
    val errorCode = playInfo.errorCode
    if (!errorCode.isNullOrEmpty()) {
        throw playApiErrorOf(errorCode, playInfo.errorMessage)
    }
    var media = playInfo.mediaOf(apiStage, region)
    // A zero position is treated as unset and leaves the built media unchanged.
    if (initialPositionMs != 0L) {
        media = media.toBuilder()
                .setInitialPositionMs(initialPositionMs)
                .build()
    }
    return when {
        // Only a single stream set holding a single stream whose track is auto goes through
        // loadManifest. Any other shape is returned as built.
        media.mediaStreamSets.run {
            isNotEmpty() &&
                    size == 1 && first().run {
                streams.size == 1 && streams.first().track.isAuto
            }
        } -> {
            loadManifest(media)
        }
        else -> Single.just(media)
    }
}

private fun traceMediaResult(result: Media) {
    Footprint.playbackStart.end("`PlayInfo` to `Media`")
}
