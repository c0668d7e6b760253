/*
 * A function object that hands one encoded video sample to a MediaWriter for an asynchronous write
 * and turns the reported failure reasons into file-listener callbacks or a log entry.
 */
package com.navercorp.vtech.livesdk.core

import android.media.MediaCodec
import android.util.Log
import com.navercorp.vtech.broadcast.record.AVCaptureMgr
import com.navercorp.vtech.media.MediaWriter
import java.nio.ByteBuffer

internal class VideoWriteAction(
    private val captureManager: AVCaptureMgr,
    private val buffer: ByteBuffer,
    private val bufferInfo: MediaCodec.BufferInfo
) : (MediaWriter) -> Unit {
    override fun invoke(writer: MediaWriter) {
        // Throws NullPointerException if the capture manager has no output config; a null file
        // config or listener only skips the onClosed calls below.
        val fileConfig = captureManager.outputConfig!!.fileConfig
        writer.writeVideoDataAsync(buffer, bufferInfo) { reason ->
            when (reason) {
                is MediaWriter.ErrorReason.NotEnoughStorageError -> {
                    fileConfig?.listener?.onClosed(true)
                }
                is MediaWriter.ErrorReason.MuxWriteError -> {
                    Log.w("AVCaptureMgr", "Write Video SampleData return an error", reason.cause)
                }
                else -> {
                    fileConfig?.listener?.onClosed(false)
                }
            }
        }
    }
}
