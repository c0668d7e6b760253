/*
 * Wraps a DataSink to log its lifecycle while passing every call straight through. open remembers
 * the DataSpec and logs its key, range, flags, method and URI; write adds each length to a byte
 * counter; close logs the key, the counter and the URI, then forgets the spec.
 */
package com.naver.exoplayer.cache

import com.naver.prismplayer.logger.Logger
import androidx.media3.datasource.DataSink
import androidx.media3.datasource.DataSpec

internal class DebugDataSink(private val upstream: DataSink) : DataSink {

    companion object {
        private const val TAG = "DebugDataSink"
    }

    private var currentSpec: DataSpec? = null
    private var bytesWritten: Long = 0L

    override fun open(dataSpec: DataSpec) {
        currentSpec = dataSpec
        Logger.error(
            TAG,
            buildString {
                append("[open]")
                append(" key: ${dataSpec.key}")
                append(", position: ${dataSpec.position}")
                append(", length: ${dataSpec.length}")
                append(", flags: ${dataSpec.describeFlags()}")
                append(", method: ${dataSpec.httpMethodString}")
                append(", uri: ${dataSpec.uri}")
            }
        )
        // Logging comes before the upstream open, so a spec whose open fails still shows up in the
        // log.
        upstream.open(dataSpec)
    }

    override fun close() {
        Logger.error(
            TAG,
            "[close] key: ${currentSpec?.key}, writeBytes: $bytesWritten, uri: ${currentSpec?.uri}"
        )
        currentSpec = null
        upstream.close()
    }

    override fun write(buffer: ByteArray, offset: Int, length: Int) {
        upstream.write(buffer, offset, length)
        // The length is counted only after the upstream write returns, so a write that throws adds
        // nothing.
        bytesWritten += length
    }
}
