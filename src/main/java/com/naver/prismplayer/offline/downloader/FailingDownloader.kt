/*
 * Downloader that only carries an error: download rethrows it, cancel and remove do nothing, and
 * the string constructor wraps its message in an IllegalStateException.
 */
package com.naver.prismplayer.offline.downloader

import androidx.media3.exoplayer.offline.Downloader

internal class FailingDownloader(
    val throwable: Throwable
) : Downloader {

    constructor(message: String) : this(IllegalStateException(message))

    override fun download(listener: Downloader.ProgressListener?) {
        throw throwable
    }

    override fun cancel() {

    }

    override fun remove() {

    }
}
