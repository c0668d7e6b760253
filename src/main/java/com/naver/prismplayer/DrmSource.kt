/*
 * Wraps another media source, copying its metadata, and adds DRM details as either a lazy token
 * loader or a fixed token and license URL.
 */
package com.naver.prismplayer

import io.reactivex.Single

/**
 * Each public constructor fills one DRM mode and leaves the other mode's fields null.
 */
class DrmSource private constructor(val baseSource: MediaSource2,
                                    val drmTokenLoader: ((DrmSource) -> Single<ContentProtection>)? = null,
                                    val token: String? = null,
                                    val licenseUrl:   String? = null) :
        MediaSource2(baseSource.id, baseSource.url, baseSource.data, baseSource.extras, baseSource.title, baseSource.description, baseSource.coverUrl) {

    constructor(baseSource: MediaSource2, drmTokenLoader: (DrmSource) -> Single<ContentProtection>)
            : this(baseSource, drmTokenLoader, null, null)

    constructor(baseSource: MediaSource2, token: String, licenseUrl: String)
            : this(baseSource, null, token, licenseUrl)
}
