/*
 * Keeps a last-modified time in a cache entry's content metadata under a prefixed key. An entry is
 * cleared by resetting that time and dropping its length and redirect metadata before its cached
 * data is removed.
 */
@file:JvmName("CacheExpiryUtils")

package com.naver.exoplayer.cache

import androidx.media3.common.C
import androidx.media3.datasource.cache.Cache
import androidx.media3.datasource.cache.ContentMetadata
import androidx.media3.datasource.cache.ContentMetadataMutations

private const val PREFIX = "prism_"
private const val LAST_MODIFIED_TIME_KEY = PREFIX + "last_modified_time"

/**
 * Yields C.TIME_UNSET when no time was stored.
 */
val ContentMetadata.lastModifiedTime
    get() = get(LAST_MODIFIED_TIME_KEY, C.TIME_UNSET)

fun Cache.clearCacheEntry(key: String) {
    val mutations: ContentMetadataMutations = ContentMetadataMutations()
    mutations.setLastModifiedTime(C.TIME_UNSET)
    mutations.remove(ContentMetadata.KEY_CONTENT_LENGTH)
    mutations.remove(ContentMetadata.KEY_REDIRECTED_URI)

    applyContentMetadataMutations(key, mutations)
    removeResource(key)
}

fun ContentMetadataMutations.setLastModifiedTime(lastModifiedTime: Long): ContentMetadataMutations {
    // Times of zero or less, C.TIME_UNSET among them, delete the key, so readers fall back to
    // C.TIME_UNSET.
    return if (lastModifiedTime <= 0) {
        remove(LAST_MODIFIED_TIME_KEY)
    } else {
        set(LAST_MODIFIED_TIME_KEY, lastModifiedTime)
    }
}
