/*
 * Tries each wrapped factory in order and returns the first downloader that is not a
 * FailingDownloader. Both thrown errors and the causes held by FailingDownloaders are recorded. If
 * no factory succeeds, the last recorded error is returned inside a new FailingDownloader.
 */
package com.naver.prismplayer.offline.downloader

import androidx.media3.exoplayer.offline.DownloadRequest
import androidx.media3.exoplayer.offline.Downloader
import androidx.media3.exoplayer.offline.DownloaderFactory

internal class CompositeDownloaderFactory(
    private val factories: Iterable<DownloaderFactory>
) : DownloaderFactory {
    override fun createDownloader(request: DownloadRequest): Downloader {
        lateinit var throwable: Throwable
        for (factory in factories) {
            try {
                val downloader = factory.createDownloader(request)
                if (downloader is FailingDownloader) {
                    throwable = downloader.throwable
                    continue
                }

                return downloader
            } catch (t: Throwable) {
                throwable = t
            }
        }

        return FailingDownloader(throwable)
    }
}
