/*
 * Pass-through processor base: each queued input is copied into one reusable direct buffer that
 * getOutput hands out once. Input and output alias that same buffer, so the previous output must
 * be drained before the next queueInput overwrites it.
 */
package com.naver.prismplayer.player.audio

import androidx.media3.common.audio.AudioProcessor
import java.nio.ByteBuffer
import java.nio.ByteOrder

abstract class BaseAudioProcessor : AudioProcessor2 {

    @Volatile
    protected var isBypassed: Boolean = false

    /**
     * The argument goes as-is into the volatile isBypassed, so a write from a control thread is
     * visible to the audio thread.
     */
    override fun setEnabled(value: Boolean) {
        isBypassed = value
    }

    override fun setPlaybackParameters(speed: Float, pitch: Float) {
        super.setPlaybackParameters(speed, pitch)
    }

    protected var inputBuffer: ByteBuffer
    protected var outputBuffer: ByteBuffer

    init {
        inputBuffer = AudioProcessor.EMPTY_BUFFER
        outputBuffer = AudioProcessor.EMPTY_BUFFER
    }

    override fun getOutput(): ByteBuffer {
        val buffer = outputBuffer
        outputBuffer = AudioProcessor.EMPTY_BUFFER
        return buffer
    }

    override fun queueInput(buffer: ByteBuffer) {
        val remaining = buffer.remaining()
        if (remaining == 0) {
            return
        }
        ensureOutputBuffer(remaining).put(buffer).flip()
    }

    protected fun ensureOutputBuffer(outputSize: Int): ByteBuffer {
        // With capacity 4096, a 1000-byte input reuses the buffer after clear(), while an
        // 8192-byte input allocates a new native-order direct buffer of 8192 bytes.
        if (this.inputBuffer.capacity() < outputSize) {
            this.inputBuffer = ByteBuffer.allocateDirect(outputSize).order(ByteOrder.nativeOrder())
        } else {
            this.inputBuffer.clear()
        }
        this.outputBuffer = inputBuffer
        return outputBuffer
    }

}
