/*
 * Wraps another MediaLoader2: a FilteredMediaSource has its inner source loaded and the resulting
 * Media passed through its filter; other sources go straight to the base loader.
 */
package com.naver.prismplayer

import io.reactivex.Single

class TransformingMediaLoader(private val baseLoader: MediaLoader2) : MediaLoader2 {

    override fun load(
        source: MediaSource,
        param: MediaLoader2.Parameter
    ): Single<Media> {
        return if (source is FilteredMediaSource) {
            baseLoader.load(source.source, param).map { media ->
                source.filter(media)
            }
        } else {
            baseLoader.load(source, param)
        }
    }

}
