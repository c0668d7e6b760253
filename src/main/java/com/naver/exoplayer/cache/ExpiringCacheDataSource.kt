/*
 * Wraps a CacheDataSource as a DataSource that may discard the cached entry for a request before
 * opening it, then forwards every other call unchanged to the wrapped source. open() builds the
 * key with the same CacheKeyFactory and reads that key's content metadata from the Cache. It
 * clears the entry when the check passes, and only then opens the wrapped source. Because clearing
 * happens inside open(), the wrapped source sees no cached data for that key and must fetch it
 * again.
 */
package com.naver.exoplayer.cache

import android.net.Uri
import com.naver.prismplayer.logger.Logger
import androidx.media3.datasource.DataSource
import androidx.media3.datasource.DataSpec
import androidx.media3.datasource.TransferListener
import androidx.media3.datasource.cache.Cache
import androidx.media3.datasource.cache.CacheDataSource
import androidx.media3.datasource.cache.CacheKeyFactory

class ExpiringCacheDataSource(
    private val cache: Cache,
    private val cacheDataSource: CacheDataSource,
    private val cacheKeyFactory: CacheKeyFactory,
    private val maxAgeMillis: Long) : DataSource {

    override fun open(dataSpec: DataSpec): Long {
        val key = cacheKeyFactory.buildCacheKey(dataSpec)
        val cachedContentMetadata = cache.getContentMetadata(key)
        val lastModifiedTime = cachedContentMetadata.lastModifiedTime
        // Entries last modified before the threshold are dropped before opening.
        if (maxAgeMillis > 0 && lastModifiedTime < maxAgeMillis) {
            Logger.debug(LOG_TAG, "[open] Cache expired. key: $key, lastModifiedTime: $lastModifiedTime -> $maxAgeMillis")
            cache.clearCacheEntry(key)
        }
        // Opening comes after any clearing, so the wrapped source sees the entry's current state.
        // A maxAgeMillis of zero or less skips the check entirely.
        return cacheDataSource.open(dataSpec)
    }

    override fun addTransferListener(transferListener: TransferListener) {
        cacheDataSource.addTransferListener(transferListener)
    }

    override fun close() {
        cacheDataSource.close()
    }

    override fun getUri(): Uri? {
        return cacheDataSource.uri
    }

    override fun read(buffer: ByteArray, offset: Int, readLength: Int): Int {
        return cacheDataSource.read(buffer, offset, readLength)
    }

    companion object {
        private const val LOG_TAG = "ExpiringCacheDataSource"
    }
}
