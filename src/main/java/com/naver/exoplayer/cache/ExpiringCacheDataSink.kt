/*
 * Wraps a CacheDataSink so that, when a positive last-modified time was given, each opened cache
 * key is stamped with that time in the cache's metadata before any data is written. close and
 * write go straight to the wrapped sink.
 */
package com.naver.exoplayer.cache

import com.naver.prismplayer.logger.Logger
import androidx.media3.datasource.DataSink
import androidx.media3.datasource.DataSpec
import androidx.media3.datasource.cache.Cache
import androidx.media3.datasource.cache.CacheDataSink
import androidx.media3.datasource.cache.CacheKeyFactory
import androidx.media3.datasource.cache.ContentMetadataMutations

class ExpiringCacheDataSink(
    private val cache: Cache,
    private val cacheDataSink: CacheDataSink,
    private val cacheKeyFactory: CacheKeyFactory,
    private val lastModifiedTime: Long,
) : DataSink {

    companion object {
        private const val TAG = "ExpiringCacheDataSink"
    }

    override fun open(dataSpec: DataSpec) {
        val cacheKey = cacheKeyFactory.buildCacheKey(dataSpec)
        Logger.error(
            TAG, buildString {
                append("[open] key: $cacheKey")
                append(", lastModifiedTime: $lastModifiedTime")
            }
        )

        // With a time of zero or less, no metadata is written and any time already stored for the
        // key stays untouched; for example, lastModifiedTime 0 goes straight to opening the sink.
        if (lastModifiedTime > 0L) {
            val mutations = ContentMetadataMutations()
            mutations.setLastModifiedTime(lastModifiedTime)
            cache.applyContentMetadataMutations(cacheKey, mutations)
        }

        cacheDataSink.open(dataSpec)
    }

    override fun close() {
        cacheDataSink.close()
    }

    override fun write(buffer: ByteArray, offset: Int, length: Int) {
        cacheDataSink.write(buffer, offset, length)
    }

}
