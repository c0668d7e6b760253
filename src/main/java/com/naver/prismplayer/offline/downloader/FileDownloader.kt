/*
 * Downloads one HTTP resource into a local file, resuming from the file's current length and
 * appending the new bytes. download opens the source with a range and falls back to a full
 * download on HTTP 416. It then streams through an 8 KiB buffer while reporting progress, and
 * finally checks an optional MD5. cancel only sets a flag that the read loop polls, and remove
 * deletes the output file.
 */
package com.naver.prismplayer.offline.downloader

import android.net.Uri
import androidx.media3.common.MediaItem
import androidx.media3.datasource.DataSpec
import androidx.media3.datasource.HttpDataSource
import androidx.media3.exoplayer.offline.Downloader
import com.naver.prismplayer.offline.DownloadMeta
import com.naver.prismplayer.player.upstream.DataSourceFactories
import com.naver.prismplayer.security.computeMd5
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicBoolean

class FileDownloader(
    val uri: Uri,
    val outputFile: File,
    val md5Checksum: String? = null,
    val dataSourceFactory: HttpDataSource.Factory =
        DataSourceFactories.create(),
    val requestHeaders: Map<String, String> = emptyMap()
) : Downloader {

    companion object {
        private const val BUFFER_SIZE = 8192
        const val HTTP_RANGE_NOT_SATISFIABLE = 416
    }

    /**
     * Set from another thread by cancel and read only between chunks, so a read call already in
     * progress is not interrupted.
     */
    private val cancelled = AtomicBoolean(false)

    /**
     * downloadMeta.file must be non-null, or this throws NullPointerException.
     */
    constructor(
        mediaItem: MediaItem,
        downloadMeta: DownloadMeta
    ) : this(
        mediaItem.localConfiguration?.uri ?: downloadMeta.uri,
        downloadMeta.file!!,
        downloadMeta.md5
    )

    /**
     * Built on each access, so the resume offset is the current file length.
     */
    private val dataSpec: DataSpec get() = DataSpec.Builder().apply {
        setUri(uri)
        setHttpRequestHeaders(requestHeaders)

        // Continue downloading from the partial file if possible.
        if (outputFile.exists()) {
            setPosition(outputFile.length())
        }
    }.build()

    private fun isRangeNotSatisfiable(e: Throwable): Boolean {
        return e is HttpDataSource.InvalidResponseCodeException && e.responseCode ==
                HTTP_RANGE_NOT_SATISFIABLE
    }

    private fun notifyProgress(
        listener: Downloader.ProgressListener,
        contentLength: Long,
        bytesDownloaded: Long
    ) {
        // A length of -1 means unknown and yields -1 percent; otherwise, for example, 700 of 1000
        // bytes gives 70.0. A zero length is handled separately to avoid dividing by zero.
        val percent = when (contentLength) {
            -1L -> -1.0f
            0L -> 0f
            else -> bytesDownloaded * 100.0f / contentLength
        }
        listener.onProgress(contentLength, bytesDownloaded, percent)
    }

    private fun openResumedSource(
        source: HttpDataSource
    ): Long {
        return try {
            source.open(dataSpec)
        } catch (e: HttpDataSource.InvalidResponseCodeException) {
            // The requested range was rejected: drop the partial file and
            // download the whole file again from the beginning.
            if (e.responseCode != HTTP_RANGE_NOT_SATISFIABLE) throw e
            // Deleting the file before the retry makes the later append and the length-based
            // totals start from zero.
            outputFile.delete()
            source.open(dataSpec.buildUpon().setPosition(0).setLength(-1L).build())
        }
    }

    override fun download(listener: Downloader.ProgressListener?) {
        var dataSource: HttpDataSource? = null
        try {
            val source = dataSourceFactory.createDataSource()
            val contentLength = openResumedSource(source)
            // Assigned only after open succeeds, so finally closes only a source that was opened.
            dataSource = source
            // The open result counts the bytes remaining from the resume position, so the file's
            // existing length is added: 400 bytes on disk plus 600 remaining gives 1000.
            val adjustedContentLength = when (contentLength) {
                -1L -> -1L
                else -> outputFile.length() + contentLength
            }

            if (!outputFile.exists()) {
                outputFile.parentFile?.mkdirs()
                outputFile.createNewFile()
            }

            // Append mode keeps the partial file, and total starts at its length so progress
            // includes the earlier bytes.
            BufferedOutputStream(FileOutputStream(outputFile, true), BUFFER_SIZE)
                .use { output ->
                    val data = ByteArray(BUFFER_SIZE)
                    var total = outputFile.length()
                    var length: Int
                    do {
                        length = source.read(data, 0, BUFFER_SIZE)
                        // A read of -1 (end of input) or a cancel ends the loop before the chunk
                        // is written.
                        if (length <= 0 || cancelled.get()) break

                        total += length.toLong()
                        output.write(data, 0, length)
                        listener?.let {
                            notifyProgress(it, adjustedContentLength, total)
                        }
                    } while (length > 0 && !cancelled.get())

                    output.flush()
                }

            // Skipped after cancel because the file is partial; a mismatch deletes the file so the
            // next attempt starts over.
            if (!cancelled.get() && !md5Checksum.isNullOrEmpty()) {
                val checksum = computeMd5(outputFile)
                if (md5Checksum != checksum) {
                    outputFile.delete()
                    throw IOException("MD5 checksum mismatch.")
                }
            }
        } catch (e: Exception) {
            // Exceptions other than IO, interrupt or cancellation are wrapped in IOException.
            throw when (e) {
                is IOException, is InterruptedException, is CancellationException -> e
                else -> IOException(e)
            }
        } finally {
            // Errors from close are swallowed so they cannot replace an exception already being
            // thrown.
            try {
                dataSource?.close()
            } catch (ignored: Throwable) {
            }
        }
    }

    override fun cancel() {
        cancelled.set(true)
    }

    override fun remove() {
        outputFile.delete()
    }
}
