/*
 * Returns the Media already held by a MediaWrapperSource as it is, with no loading. Every other
 * source type gets the unsupported error.
 */
package com.naver.prismplayer

import io.reactivex.Single

class MediaWrapperLoader : MediaLoader2 {

    override fun load(source: MediaSource2, param: MediaLoader2.Parameter): Single<Media> {
        return when (source) {
            is MediaWrapperSource -> {
                Single.just(source.media)
            }
            else -> {
                MediaLoader2.unsupportedError()
            }
        }
    }
}
