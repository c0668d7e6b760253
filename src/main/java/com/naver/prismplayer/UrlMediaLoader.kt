package com.naver.prismplayer

import io.reactivex.Single

class UrlMediaLoader @JvmOverloads constructor(
    private val url: String? = null
) : MediaLoader {

    override fun load(
        source: MediaSource,
        param: MediaLoader.LoadParameter
    ): Single<Media> {
        // Always fails, for any source; the error is built from url, which may be null.
        return MediaLoader.error(url)
    }
}
