/*
 * Sits between a video encoder and its downstream callback and puts the latest codec config data
 * in front of every key frame. Config buffers are copied into configBuffer, and only the first one
 * is passed on unchanged; later ones are stored but not forwarded. Each key frame is copied after
 * the stored config into pendingBuffer, which is reused and grown when too small, and sent with a
 * new BufferInfo at offset zero. Other frames pass straight through.
 */
package com.navercorp.vtech.livesdk.core

import android.media.MediaCodec
import com.navercorp.vtech.livesdk.core.MediaCodecBufferUtils.hasFlag
import com.navercorp.vtech.livesdk.core.MediaCodecBufferUtils.isCodecConfig
import java.nio.Buffer
import java.nio.ByteBuffer
import java.nio.ByteOrder

internal class CodecConfigMerger(private val downstream: VideoEncoder.OutputBufferCallback) : VideoEncoder.OutputBufferCallback {

    private var configBuffer : ByteBuffer = allocateBuffer(1024)

    private var pendingBuffer : ByteBuffer = allocateBuffer(1024*1024)

    /**
     * Starts true and is never set back, so only the first config buffer reaches downstream as it
     * came.
     */
    private var configReceived = true

    override fun onOutputBuffer(enc: VideoEncoder, outputBuffer: ByteBuffer, info: MediaCodec.BufferInfo) {
        val origPos = outputBuffer.position()
        val origLimit = outputBuffer.limit()
        // Narrow the view to the payload described by info, so put() copies exactly info.size
        // bytes.
        outputBuffer.position(info.offset)
        outputBuffer.limit(info.offset + info.size)
        if (isCodecConfig(info)) {
            // store codec config
            if (configBuffer.capacity() < info.size) {
                configBuffer = allocateBuffer(info.size)
            }
            configBuffer.clear()
            configBuffer.put(outputBuffer)
            configBuffer.flip()
            if (configReceived) {
                // pass original
                outputBuffer.position(origPos)
                outputBuffer.limit(origLimit)
                downstream.onOutputBuffer(enc, outputBuffer, info)
                configReceived = false
            }
            return
        }
        if (hasFlag(info.flags, MediaCodec.BUFFER_FLAG_KEY_FRAME)) {
            // merge codec config with packet
            val newSize = info.size + configBuffer.remaining()
            if (pendingBuffer.capacity() < newSize) {
                pendingBuffer = allocateBuffer(newSize)
            }
            pendingBuffer.clear()
            pendingBuffer.put(configBuffer)
            pendingBuffer.put(outputBuffer)
            pendingBuffer.flip()
            // Rewind so the same config bytes can be copied again for the next key frame.
            configBuffer.rewind()
            val newInfo = MediaCodec.BufferInfo()
            newInfo.set(0, newSize, info.presentationTimeUs, info.flags)
            downstream.onOutputBuffer(enc, pendingBuffer, newInfo)
            return
        }
        // pass original
        downstream.onOutputBuffer(enc, outputBuffer, info)

    }

    /**
     * Direct buffers in native byte order.
     */
    private fun allocateBuffer(capacity: Int): ByteBuffer {
        return ByteBuffer.allocateDirect(capacity).order(ByteOrder.nativeOrder())
    }

}
