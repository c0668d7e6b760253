package com.naver.prismplayer.player.exocompat

import androidx.media3.common.Format
import androidx.media3.exoplayer.audio.AudioSink
import androidx.media3.exoplayer.audio.ForwardingAudioSink
import java.nio.ByteBuffer

/**
 * What an audio dump (Feature.AUDIO_DUMP) collects: the input format the sink was configured with
 * and the audio the sink was handed (buffers and bytes).
 */
class AudioDumpTarget {
    @Volatile
    var format: Format? = null
        private set

    @Volatile
    var bufferCount = 0L
        private set

    @Volatile
    var byteCount = 0L
        private set

    fun configure(format: Format) {
        this.format = format
    }

    fun write(buffer: ByteBuffer) {
        bufferCount++
        byteCount += buffer.remaining()
    }

    override fun toString(): String =
        "AudioDumpTarget(format=${format?.sampleMimeType} ${format?.sampleRate}Hz x${format?.channelCount}, " +
            "buffers=$bufferCount, bytes=$byteCount)"
}

/**
 * An audio sink that hands what it plays to its dump target as well.
 */
class DumpingAudioSink(sink: AudioSink) : ForwardingAudioSink(sink) {
    @Volatile
    private var target: AudioDumpTarget? = null

    fun setDumpTarget(target: AudioDumpTarget?) {
        this.target = target
    }

    override fun configure(inputFormat: Format, specifiedBufferSize: Int, outputChannels: IntArray?) {
        target?.configure(inputFormat)
        super.configure(inputFormat, specifiedBufferSize, outputChannels)
    }

    override fun handleBuffer(buffer: ByteBuffer, presentationTimeUs: Long, encodedAccessUnitCount: Int): Boolean {
        val position = buffer.position()
        val handled = super.handleBuffer(buffer, presentationTimeUs, encodedAccessUnitCount)
        val consumed = buffer.position() - position
        if (consumed > 0) {
            target?.write(buffer.duplicate().apply { position(position); limit(position + consumed) })
        }
        return handled
    }
}
