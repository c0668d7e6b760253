/*
 * Wraps a DataSource to log opens and closes and to count bytes read. Reads, URI lookups and
 * transfer listeners go straight to the wrapped source. close reports the DataSpec kept by open
 * and then clears it.
 */
package com.naver.exoplayer.cache

import android.net.Uri
import com.naver.prismplayer.logger.Logger
import androidx.media3.common.util.UnstableApi
import androidx.media3.datasource.DataSource
import androidx.media3.datasource.DataSpec
import androidx.media3.datasource.TransferListener

internal class DebugDataSource(private val upstream: DataSource) : DataSource {

    companion object {
        private const val TAG = "DebugDataSource"
    }

    private var currentSpec: DataSpec? = null
    private var bytesRead: Long = 0L

    override fun open(dataSpec: DataSpec): Long {
        currentSpec = dataSpec

        // Opening first lets the log include the readable length that upstream reports, such as
        // C.LENGTH_UNSET when the length is unknown; if open throws, nothing is logged.
        val readBytes = upstream.open(dataSpec)
        Logger.error(
            TAG,
            buildString {
                append("[open]")
                append(" key: ${dataSpec.key}")
                append(", position: ${dataSpec.position}")
                append(", length: ${dataSpec.length}")
                append(", readableBytes: ${readBytes}")
                append(", flags: ${dataSpec.describeFlags()}")
                append(", method: ${dataSpec.httpMethodString}")
                append(", uri: ${dataSpec.uri}")
            }
        )
        return readBytes
    }

    @UnstableApi
    override fun addTransferListener(transferListener: TransferListener) {
        upstream.addTransferListener(transferListener)
    }

    override fun close() {
        Logger.error(
            TAG,
            "[close] key: ${currentSpec?.key}, readBytes: $bytesRead, uri: ${currentSpec?.uri}"
        )
        currentSpec = null
        upstream.close()
    }

    @UnstableApi
    override fun getUri(): Uri? = upstream.uri

    override fun read(buffer: ByteArray, offset: Int, length: Int): Int {
        val numRead = upstream.read(buffer, offset, length)
        // End of input, which is the negative C.RESULT_END_OF_INPUT, and zero-byte reads leave the
        // counter unchanged.
        if (numRead > 0) bytesRead += numRead
        return numRead
    }
}
