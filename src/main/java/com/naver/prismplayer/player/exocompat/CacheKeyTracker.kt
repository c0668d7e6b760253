/*
 * Listens to data transfers and records, per cache key, whether the latest callback for that key
 * came from a non-network source, so isCached can answer later for a DataSpec. The key is the
 * spec's own key, or else one built by cacheKeyFactory. The map may evict entries once it holds
 * more than 16, and close clears it.
 */
package com.naver.prismplayer.player.exocompat

import com.google.common.cache.CacheBuilder
import androidx.media3.datasource.DataSource
import androidx.media3.datasource.DataSpec
import androidx.media3.datasource.TransferListener
import androidx.media3.datasource.cache.CacheKeyFactory
import java.io.Closeable

internal class CacheKeyTracker(
    private val cacheKeyFactory: CacheKeyFactory
) : TransferListener, Closeable {

    private val cache = CacheBuilder.newBuilder()
        .initialCapacity(16)
        .concurrencyLevel(2)
        .maximumSize(16)
        .build< String, Boolean>()

    private val DataSpec.cacheKeyString: String
        get() = key ?: cacheKeyFactory.buildCacheKey(this)

    override fun onTransferInitializing(source: DataSource, dataSpec: DataSpec, isNetwork: Boolean) {
        // Initializing, start and end each overwrite the entry, so the last callback received for
        // a key decides its value.
        recordCached(dataSpec, !isNetwork)
    }

    override fun onTransferStart(source: DataSource, dataSpec: DataSpec, isNetwork: Boolean) {
        recordCached(dataSpec, !isNetwork)
    }

    override fun onBytesTransferred(
        source: DataSource,
        dataSpec: DataSpec,
        isNetwork: Boolean,
        bytesTransferred: Int
    ) {
        // Do nothing
    }

    override fun onTransferEnd(source: DataSource, dataSpec: DataSpec, isNetwork: Boolean) {
        recordCached(dataSpec, !isNetwork)
    }

    private fun recordCached(dataSpec: DataSpec, cached: Boolean) {
        cache.put(dataSpec.cacheKeyString, cached)
    }

    fun isCached(dataSpec: DataSpec): Boolean {
        // A key never seen, already evicted or cleared by close reads as false, the same as a
        // network transfer.
        return cache.getIfPresent(dataSpec.cacheKeyString) ?: false
    }

    override fun close() {
        cache.invalidateAll()
    }
}
