/*
 * Rejects every source with MediaLoader2's unsupported error, built from the optional url.
 */
package com.naver.prismplayer

import io.reactivex.Single

class UrlMediaLoader @JvmOverloads constructor(
    private val url: String? = null
) : MediaLoader2 {

    override fun load(
        source: MediaSource,
        param: MediaLoader2.Parameter
    ): Single<Media> {
        return MediaLoader2.unsupportedError(url)
    }
}
