/*
 * Wraps one encoded audio sample so a MediaWriter can write it later. The write is asynchronous,
 * and any failure is passed to a WriteErrorHandler.
 */
package com.navercorp.vtech.livesdk.core

import android.media.MediaCodec
import com.navercorp.vtech.broadcast.record.AVCaptureMgr
import com.navercorp.vtech.media.MediaWriter
import java.nio.ByteBuffer

class AudioWriteAction(
    private val captureMgr: AVCaptureMgr,
    private val buffer: ByteBuffer,
    private val bufferInfo: MediaCodec.BufferInfo
) : (MediaWriter) -> Unit {
    override fun invoke(writer: MediaWriter) {
        // outputConfig is asserted non-null with !! only when the writer runs this action, so a
        // missing config throws then.
        writer.writeAudioDataAsync(
            buffer,
            bufferInfo,
            onFailure = WriteErrorHandler(captureMgr.outputConfig!!.fileConfig)
        )
    }
}
