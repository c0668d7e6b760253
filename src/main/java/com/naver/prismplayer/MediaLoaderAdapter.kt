package com.naver.prismplayer

import io.reactivex.Single

/**
 * A [MediaObservable] as a [MediaLoader2] (PrismPlayer.setMediaLoader): every load gives the media it observes,
 * whatever the source and parameters.
 */
class MediaLoaderAdapter(private val mediaObservable: MediaObservable) : MediaLoader2 {

    override fun load(source: MediaSource2, param: MediaLoader2.Parameter): Single<Media> =
        mediaObservable.observeMedia()
}
