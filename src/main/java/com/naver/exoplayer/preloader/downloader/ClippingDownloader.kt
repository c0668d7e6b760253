/*
 * Caches a clipped range of one media URI through ClippingProgressiveDownloader. When clipStartUs
 * is zero, one downloader covers the clip. Otherwise a head range from zero to cacheEndTimeUs is
 * cached first, and then the clip range itself. The cancelled flag and the volatile delegate let
 * cancel() on another thread stop whichever downloader is running and keep the tail from starting.
 */
package com.naver.exoplayer.preloader.downloader

import android.net.Uri
import com.naver.exoplayer.preloader.CacheUris
import androidx.media3.common.MediaItem
import androidx.media3.datasource.cache.CacheDataSource
import androidx.media3.exoplayer.offline.Downloader
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean

internal class ClippingDownloader(
    private val id: String,
    private val uri: Uri,
    private val cacheEndTimeUs: Long,
    private val clipStartUs: Long,
    private val clipDurationUs: Long,
    private val cacheDataSourceFactory: CacheDataSource.Factory,
    private val executor: Executor
) : Downloader {

    /**
     * Points at the downloader currently running. It is volatile so that a cancel() on another
     * thread sees the one that download() set.
     */
    @Volatile
    var delegate: Downloader? = null
    /**
     * Set once by cancel() and never cleared, so a cancelled instance returns at once from any
     * later download().
     */
    val cancelled = AtomicBoolean(false)

    override fun download(progressListener: Downloader.ProgressListener?) {
        if (cancelled.get()) {
            return
        }

        val mediaItem =
            MediaItem.Builder()
                .setMediaId(id)
                .setUri(uri)
                .setClippingConfiguration(
                    MediaItem.ClippingConfiguration.Builder()
                        .setStartPositionMs(clipStartUs)
                        .setEndPositionMs(
                            if (clipDurationUs != Long.MIN_VALUE) {
                                clipStartUs + clipDurationUs
                            } else {
                                Long.MIN_VALUE
                            },
                        )
                        .build()
                )
                .setCustomCacheKey(CacheUris.getCachePath(uri, id))
                .build()

        if (clipStartUs == 0L) {
            val downloader =
                ClippingProgressiveDownloader(mediaItem, cacheDataSourceFactory, executor)
            delegate = downloader
            downloader.download(progressListener)
        } else {
            // Same media item and cache key, but the range is reset to run from zero through
            // cacheEndTimeUs, so the start of the resource is cached before the clip.
            val headClippingMediaItem = mediaItem.buildUpon()
                .setClippingConfiguration(
                    MediaItem.ClippingConfiguration.Builder()
                        .setStartPositionMs(0)
                        .setEndPositionMs(cacheEndTimeUs)
                        .build()
                ).build()
            var downloader = ClippingProgressiveDownloader(headClippingMediaItem, cacheDataSourceFactory, executor)
            delegate = downloader
            downloader.download(progressListener)

            if (cancelled.get()) {
                // head 구간 다운로드 중 취소 된 경우 취소 처리되므로 tail 구간 다운로드는 하지 않는다
                return
            }

            downloader =
                ClippingProgressiveDownloader(mediaItem, cacheDataSourceFactory, executor)
            delegate = downloader
            downloader.download(progressListener)
            // After the tail finishes, delegate still holds the tail downloader, so later
            // cancel() and remove() forward to it.
        }

    }

    override fun cancel() {
        cancelled.set(true)

        delegate?.cancel()
        // With the delegate cleared, a later remove() does nothing.
        delegate = null
    }

    override fun remove() {
        delegate?.remove()
    }

}
