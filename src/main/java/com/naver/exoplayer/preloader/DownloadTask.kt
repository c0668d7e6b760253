/*
 * Wraps a media3 Downloader in a FutureTask so that a cache download can run on an executor and
 * report its outcome as a TaskResult instead of throwing. create chooses a downloader from the
 * source's inferred content type and binds it into the Callable. get turns every exception into
 * Failure or Pending, and cancel stops the downloader before cancelling the future. Tasks compare
 * by queue time, so newer ones come first.
 */
package com.naver.exoplayer.preloader

import androidx.annotation.VisibleForTesting
import com.naver.exoplayer.preloader.downloader.HlsDownloader
import androidx.media3.common.util.Util
import androidx.media3.exoplayer.offline.Downloader
import androidx.media3.exoplayer.offline.Downloader.ProgressListener
import java.util.concurrent.Callable
import java.util.concurrent.CancellationException
import java.util.concurrent.ExecutionException
import java.util.concurrent.FutureTask
import java.util.concurrent.TimeUnit

/**
 * 다운로드 테스크 비동기 처리를 위한 객체
 */
class DownloadTask @VisibleForTesting constructor(
    val id: String,
    private val downloader: Downloader,
    private val queueTimestamp: Long = System.currentTimeMillis(),
    callable: Callable<TaskResult>,
) : FutureTask<DownloadTask.TaskResult>(callable), Comparable<DownloadTask> {

    companion object {
        @JvmStatic
        fun create(
            source: DownloadSource,
            listener: ProgressListener? = null,
        ): DownloadTask? {
            // Only sources inferred as HLS get a task; for any other type create returns null and
            // nothing is queued.
            return when (Util.inferContentType(source.uri)) {
                // HLS
                2 -> HlsDownloader(source)
                else -> null
            }?.let { downloader ->
                DownloadTask(
                    source.id,
                    downloader,
                    source.queueTimestamp,
                    Callable { download(downloader, listener) }
                )
            }
        }

        /**
         * Blocks until the downloader finishes; any exception it throws comes out of get wrapped
         * in an ExecutionException.
         */
        private fun download(downloader: Downloader, listener: ProgressListener? = null): TaskResult {
            downloader.download(listener)
            return TaskResult.Completed
        }
    }

    override fun get(): TaskResult {
        return try {
            super.get()
        } catch (throwable: Throwable) {
            toFailure(throwable)
        }
    }

    /**
     * A TimeoutException is not a cancellation, so an expired wait is reported as Failure, not
     * Pending.
     */
    override fun get(timeout: Long, unit: TimeUnit): TaskResult {
        return try {
            super.get(timeout, unit)
        } catch (e: Throwable) {
            toFailure(e)
        }
    }

    override fun compareTo(other: DownloadTask): Int =
        other.queueTimestamp.compareTo(queueTimestamp)

    /**
     * The downloader is cancelled first because cancelling the future alone, without interruption,
     * would not stop a download that is already running.
     */
    override fun cancel(mayInterruptIfRunning: Boolean): Boolean {
        downloader.cancel()
        return super.cancel(mayInterruptIfRunning)
    }

    /**
     * A cancelled or interrupted task is Pending (not done); any other exception is a Failure with
     * the download's own exception.
     */
    private fun toFailure(throwable: Throwable): TaskResult = when (throwable) {
        is CancellationException, is InterruptedException -> TaskResult.Pending
        is ExecutionException -> TaskResult.Failure(throwable.cause ?: throwable)
        else -> TaskResult.Failure(throwable)
    }

    sealed class TaskResult {
        object Pending: TaskResult()
        object Completed : TaskResult()
        data class Failure(val throwable: Throwable) : TaskResult()
    }
}
