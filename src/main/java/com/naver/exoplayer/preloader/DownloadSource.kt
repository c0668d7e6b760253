/*
 * Carries one source's download request into the cache, and orders requests by when they were
 * queued.
 */
package com.naver.exoplayer.preloader

import android.net.Uri
import androidx.media3.datasource.cache.CacheDataSource

/**
 * 다운로드 소스 수신을 위한 객체
 */
data class DownloadSource(
    val id: String,
    val uri: Uri,
    val position: Long,
    val duration: Long,
    val cacheDataSourceFactory: CacheDataSource.Factory,
    val mediaSequenceCacheKey: Boolean = false,
    val queueTimestamp: Long = System.currentTimeMillis(),
) : Comparable<DownloadSource> {

    /**
     * Comparison is reversed, so a source queued at 200 sorts before one queued at 100.
     */
    override fun compareTo(other: DownloadSource): Int =
        other.queueTimestamp.compareTo(queueTimestamp)
}
