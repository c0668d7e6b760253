/*
 * Presents a DataSource as an InputStream. Each successful read adds to a running count, and
 * available() reports how much of limit is left. Reads go straight to the source and are not cut
 * at limit. Mark and reset do nothing, and closing the stream leaves the source open.
 */
package com.naver.prismplayer.player.upstream

import androidx.media3.datasource.DataSource
import java.io.IOException
import java.io.InputStream

internal class LimitedInputStream(private val source: DataSource, val limit: Long) :
    InputStream() {
    private var bytesRead = 0L
    private val singleByteBuffer = ByteArray(1)

    @Throws(IOException::class)
    override fun read(): Int {
        // The 0xFF mask turns a byte of -1 into 255, so only end of stream yields -1.
        return if (read(singleByteBuffer) != -1) singleByteBuffer[0].toInt() and 0xFF else -1
    }

    @Throws(IOException::class)
    override fun read(buffer: ByteArray): Int {
        return read(buffer, 0, buffer.size)
    }

    @Throws(IOException::class)
    override fun read(buffer: ByteArray, offset: Int, length: Int): Int {
        return source.read(buffer, offset, length).also {
            if (it != -1) {
                // An end-of-stream result of -1 is not counted.
                bytesRead += it
            }
        }
    }

    override fun mark(readLimit: Int) {
    }

    override fun reset() {
    }

    @Throws(IOException::class)
    override fun skip(n: Long): Long {
        // Skips by reading one byte at a time. It returns the bytes skipped, fewer than n at end
        // of stream, or 0 when n is not positive.
        var idx = 0L
        while (idx < n) {
            if (read() == -1) break
            idx++
        }
        return idx
    }

    override fun markSupported(): Boolean = false


    override fun available(): Int {
        // Limit 10 with 4 bytes read gives 6; reading past the limit gives 0, and remaining counts
        // above Int.MAX_VALUE are clamped to it.
        return (limit - bytesRead).coerceIn(0L, Int.MAX_VALUE.toLong()).toInt()
    }

    /**
     * The source belongs to the caller, who must close it.
     */
    override fun close() {}
}
