/*
 * Writes one range of a resource into the cache with a CacheWriter. The range and the cache key
 * come from the media item's clipping configuration and custom cache key, and are read lazily on
 * first use. download() runs the write on the executor and yields to higher-priority work through
 * the factory's PriorityTaskManager, retrying until it finishes. cancel() stops both the retry
 * loop and the running write.
 */
package com.naver.exoplayer.preloader.downloader

import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.PriorityTaskManager
import androidx.media3.common.util.Assertions
import androidx.media3.common.util.RunnableFutureTask
import androidx.media3.common.util.Util
import androidx.media3.datasource.DataSpec
import androidx.media3.datasource.cache.CacheDataSource
import androidx.media3.datasource.cache.CacheWriter
import androidx.media3.exoplayer.offline.Downloader
import java.io.IOException
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executor

internal class ClippingProgressiveDownloader(
    mediaItem: MediaItem,
    cacheDataSourceFactory: CacheDataSource.Factory,
    private val executor: Executor = Executor { command -> command.run() },
) : Downloader {
    // The clip start becomes the byte position and end minus start becomes the length, so start
    // 1000 and end 5000 read 4000 bytes. An open end (Long.MIN_VALUE) gives -1, which reads to the
    // end. The media item must carry a URI or the !! throws.
    private val dataSpec: DataSpec by lazy {
        val localConfiguration = mediaItem.localConfiguration!!
        val clippingConfiguration = mediaItem.clippingConfiguration
        DataSpec.Builder()
            .setUri(localConfiguration.uri)
            .setPosition(clippingConfiguration.startPositionMs)
            .setLength(
                if (clippingConfiguration.endPositionMs != Long.MIN_VALUE) {
                    clippingConfiguration.endPositionMs - clippingConfiguration.startPositionMs
                } else {
                    -1L
                }
            )
            .setKey(localConfiguration.customCacheKey)
            .setFlags(DataSpec.FLAG_ALLOW_CACHE_FRAGMENTATION)
            .build()
    }
    private val dataSource: CacheDataSource by lazy {
        cacheDataSourceFactory.createDataSourceForDownloading()
    }
    private val cacheWriter: CacheWriter by lazy {
        CacheWriter(
            dataSource,
            dataSpec,
            null,
            ProgressListener()
        )
    }
    private val priorityTaskManager: PriorityTaskManager? = cacheDataSourceFactory.upstreamPriorityTaskManager

    private var listener: Downloader.ProgressListener? = null
    @Volatile
    private var downloadTask: RunnableFutureTask<Void, IOException>? = null
    @Volatile
    private var canceled = false

    override fun download(progressListener: Downloader.ProgressListener?) {
        listener = progressListener
        downloadTask = object : RunnableFutureTask<Void, IOException>() {

            override fun cancelWork() {
                cacheWriter.cancel()
            }

            override fun doWork(): Void? {
                cacheWriter.cache()
                return null
            }
        }
        // Registered once before the loop and removed in finally, so the priority count stays
        // balanced even when the write throws.
        priorityTaskManager?.add(C.PRIORITY_DOWNLOAD)
        try {
            var finished = false
            while (!finished && !canceled) {
                // Blocks while a higher priority is registered. A PriorityTooLowException from the
                // write sends control back here to wait and run again.
                priorityTaskManager?.proceed(C.PRIORITY_DOWNLOAD)
                executor.execute(downloadTask)
                try {
                    downloadTask?.get()
                    finished = true
                } catch (e: ExecutionException) {
                    val rawCause = Assertions.checkNotNull(e.cause)
                    if (rawCause is PriorityTaskManager.PriorityTooLowException) {
                        // The next loop iteration will block until the task can continue.
                    } else if (rawCause is IOException) {
                        throw rawCause
                    } else {
                        // Rethrow any other cause unchecked.
                        Util.sneakyThrow(rawCause)
                    }
                }
            }
        } finally {
            // Waits for the task to stop so the priority is not released while the writer still
            // runs.
            downloadTask?.blockUntilFinished()
            priorityTaskManager?.remove(C.PRIORITY_DOWNLOAD)
        }
    }

    // The flag ends the retry loop, and cancel(true) reaches cancelWork, which stops the
    // CacheWriter.
    override fun cancel() {
        canceled = true
        downloadTask?.cancel(true)
    }

    // Deletes the cached data under this range's cache key, building the data source first if no
    // download has run yet.
    override fun remove() {
        dataSource.cache.removeResource(dataSource.cacheKeyFactory.buildCacheKey(dataSpec))
    }

    private inner class ProgressListener: CacheWriter.ProgressListener {

        override fun onProgress(requestLength: Long, bytesCached: Long, newBytesCached: Long) {

            listener?.onProgress(
                requestLength,
                bytesCached,
                if (requestLength == -1L || requestLength == 0L)
                    -1f
                else bytesCached * 100f / requestLength
            )
        }

    }

}
