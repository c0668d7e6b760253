/*
 * Builds the cache stack used for preloading media and queues preload jobs against it. The
 * companion functions come first: createCache cleans the cache directory and opens a SimpleCache
 * with an eviction listener and a database. createCacheFactoryBuilder or createDataSourceFactory
 * then wrap an upstream factory so that reads go through that cache under keys made from id. An
 * instance turns each addTask call into a DownloadSource with clamped positions and hands it to a
 * DownloadTaskExecutor built from threadCount. removeTask, isTaskPresent, pause and resume forward
 * to that executor.
 */
package com.naver.exoplayer.preloader

import com.naver.exoplayer.cache.createCacheKeyFactory
import com.naver.exoplayer.cache.createKeyedCacheSinkFactory
import com.naver.exoplayer.cache.getDatabase
import android.content.Context
import android.net.Uri
import com.naver.exoplayer.cache.ExpiringCacheDataSource
import com.naver.exoplayer.cache.createUpstreamFactory
import com.naver.prismplayer.logger.Logger
import androidx.media3.datasource.DataSink
import androidx.media3.datasource.DataSource
import androidx.media3.datasource.cache.Cache
import androidx.media3.datasource.cache.CacheDataSource
import androidx.media3.datasource.cache.CacheKeyFactory
import androidx.media3.datasource.cache.SimpleCache
import java.io.File

class PreLoader @JvmOverloads constructor(
        threadCount: Int = DEFAULT_CONCURRENCY
) {

    companion object {
        const val DEBUG = false
        private const val DEFAULT_CONCURRENCY = 2

        val TAG = "PreLoader.${PreLoader::class.java.simpleName}"

        fun createCache(
                context: Context,
                cacheDir: File,
                cacheSize: Long,
                capacity: Long,
                onEvictAll: (() -> Unit)? = null
        ): Cache {
            // Runs before SimpleCache is constructed, so the directory is cleaned before the cache
            // opens it.
            CacheDirCleaner.cleanupCacheDir(cacheDir)

            return SimpleCache(cacheDir, PreLoadCacheListener(cacheSize, capacity, onEvictAll), getDatabase(context))
        }

        fun createCacheFactoryBuilder(
                cache: Cache,
                upstreamFactory: DataSource.Factory,
                id: String,
                initPosition: Long = 5242880L,
                maxLength: Long = 0,
                mediaSequenceCacheKey: Boolean = false
        ): CacheDataSource.Factory {
            // The same key factory goes to CacheDataSource.Factory and to the write sink, so data
            // is written and read under matching keys; mediaSequenceCacheKey is passed on
            // unchanged.
            val cacheKeyFactory = createCacheKeyFactory(id, mediaSequenceCacheKey)
            return CacheDataSource.Factory().apply {
                setCache(cache)
                setUpstreamDataSourceFactory(upstreamFactory)
                setCacheKeyFactory(cacheKeyFactory)
                // maxLength and initPosition reach only the sink factory; the default initPosition
                // of 5242880 is 5 × 1024 × 1024.
                setCacheWriteDataSinkFactory(createKeyedCacheSinkFactory(cache, cacheKeyFactory, maxLength, initPosition))
                // Reads of cached data use a source from createUpstreamFactory, while
                // upstreamFactory serves data that is not in the cache.
                setCacheReadDataSourceFactory(createUpstreamFactory())
            }
        }

        /**
         * Differs from createCacheFactoryBuilder: each source it creates is wrapped in
         * ExpiringCacheDataSource with maxLength, the write sink can be left out, and a logging
         * event listener is attached.
         */
        fun createDataSourceFactory(
                cache: Cache,
                upstreamFactory: DataSource.Factory,
                id: String,
                useCacheSink: Boolean = true,
                initPosition: Long = 5242880L,
                flags: Int = 2,
                maxLength: Long = 0,
                mediaSequenceCacheKey: Boolean = false
        ): DataSource.Factory {
            val cacheKeyFactory = createCacheKeyFactory(id, mediaSequenceCacheKey)
            // With useCacheSink false, the sink factory is null, so every CacheDataSource is built
            // with no sink.
            return CacheDataSourceFactory(
                    cache,
                    upstreamFactory,
                    createUpstreamFactory(),
                    if (useCacheSink) createKeyedCacheSinkFactory(cache, cacheKeyFactory, maxLength, initPosition) else null,
                    flags,
                    newCacheListener(),
                    cacheKeyFactory,
                    maxLength
            )
        }

        private fun newCacheListener(): CacheDataSource.EventListener {
            return object : CacheDataSource.EventListener {
                override fun onCachedBytesRead(cacheSizeBytes: Long, cachedBytesRead: Long) {
                    Logger.debug(TAG, "[onCachedBytesRead] cachedBytesRead: $cachedBytesRead, cacheSizeBytes: $cacheSizeBytes")
                }

                override fun onCacheIgnored(reason: Int) {
                    // Maps the reason code to a label for the log; any code other than 0 or 1 is
                    // logged with its number.
                    val rs = when (reason) {
                        0 -> "ERROR"
                        1 -> "UNSET_LENGTH"
                        else -> "UNKNOWN($reason)"
                    }
                    Logger.debug(TAG, "[onCacheIgnored] $rs")
                }
            }
        }
    }

    /**
     * Created together with the instance, so each PreLoader has its own executor, built from
     * threadCount (2 by default).
     */
    private val executor = DownloadTaskExecutor(threadCount)

    fun removeTask(id: String) {
        executor.cancelTask(id)
    }

    fun addTask(
            id: String,
            uri: Uri,
            initPosition: Long,
            endPosition: Long,
            cacheDataSourceFactory: CacheDataSource.Factory,
            mediaSequenceCacheKey: Boolean = false
    ) {
        // The start is clamped to at least 0, so -100 becomes 0. The end keeps Long.MIN_VALUE as
        // it is and clamps anything else the same way, so -5 becomes 0 and 1000 stays 1000.
        val downloadTask = DownloadSource(id, uri, clampStart(initPosition), clampEnd(endPosition), cacheDataSourceFactory, mediaSequenceCacheKey)
        executor.enqueueSource(downloadTask)
    }

    fun isTaskPresent(id: String) = executor.hasTask(id)

    fun pause() {
        executor.pause()
    }

    fun resume() {
        executor.resume()
    }

    // Long.MIN_VALUE is passed through unchanged; any other value is clamped to zero
    private fun clampEnd(endPosition: Long): Long {
        return if (endPosition == Long.MIN_VALUE) Long.MIN_VALUE else endPosition.coerceAtLeast(0L)
    }

    private fun clampStart(initPosition: Long): Long {
        return initPosition.coerceAtLeast(0L)
    }

    /**
     * Holds the pieces given to createDataSourceFactory and builds new sources on every
     * createDataSource call, so each call gets its own upstream source, cache-read source and
     * sink.
     */
    private class CacheDataSourceFactory(
            private val cache: Cache,
            private val upstreamFactory: DataSource.Factory,
            private val cacheReadDataSourceFactory: DataSource.Factory,
            private val cacheDataSinkFactory: DataSink.Factory?,
            private val friendlyFlags: Int,
            private val eventListener: CacheDataSource.EventListener?,
            private val cacheKeyFactory: CacheKeyFactory,
            private val maxBytes: Long
    ) : DataSource.Factory {

        override fun createDataSource(): DataSource {
            // The cache, the key factory and maxBytes are also handed to ExpiringCacheDataSource,
            // alongside the CacheDataSource it wraps.
            return ExpiringCacheDataSource(
                    cache,
                    CacheDataSource(
                            cache,
                            upstreamFactory.createDataSource(),
                            cacheReadDataSourceFactory.createDataSource(),
                            cacheDataSinkFactory?.createDataSink(),
                            friendlyFlags,
                            eventListener,
                            cacheKeyFactory
                    ),
                    cacheKeyFactory,
                    maxBytes
            )
        }

    }
}
