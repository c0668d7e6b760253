// Stand-in for the SDK's patched ExoPlayer (com.navercorp.vtech.exoplayer2, a fork of ExoPlayer 2 that is not
// published): the audio sink that also hands every PCM buffer to a listener, built on the stock ExoPlayer 2.19.
package com.navercorp.vtech.exoplayer2.audio

import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.audio.AudioSink
import com.google.android.exoplayer2.audio.ForwardingAudioSink
import java.nio.ByteBuffer

class TeeAudioSink(sink: AudioSink, private val listener: BufferListener) : ForwardingAudioSink(sink) {
    /**
     * Gets each PCM buffer (its length in bytes, the sample rate and channel count) before it is played; what
     * the listener leaves in the buffer (e.g. other audio mixed in) is what is played.
     */
    fun interface BufferListener {
        fun onBuffer(buffer: ByteBuffer, length: Int, sampleRate: Int, channelCount: Int)
    }

    private var sampleRate = 0
    private var channelCount = 0
    private var lastBuffer: ByteBuffer? = null

    override fun configure(inputFormat: Format, specifiedBufferSize: Int, outputChannels: IntArray?) {
        sampleRate = inputFormat.sampleRate
        channelCount = inputFormat.channelCount
        super.configure(inputFormat, specifiedBufferSize, outputChannels)
    }

    override fun handleBuffer(buffer: ByteBuffer, presentationTimeUs: Long, encodedAccessUnitCount: Int): Boolean {
        // The player offers the same buffer again until the sink has taken all of it, so the listener sees it
        // once.
        if (buffer !== lastBuffer) {
            listener.onBuffer(buffer, buffer.remaining(), sampleRate, channelCount)
            lastBuffer = buffer
        }
        return super.handleBuffer(buffer, presentationTimeUs, encodedAccessUnitCount)
    }

    override fun flush() {
        lastBuffer = null
        super.flush()
    }
}
