/*
 * An audio filter that hands each buffer to VoicePhaser with the current pitch and returns the
 * same AudioData object, so input and output formats match. Only 8-bit, 16-bit and float PCM are
 * accepted at construction. Pitch ranges from 0.5 to 2.0; at exactly 1.0 the phaser is skipped.
 */
package com.navercorp.vtech.broadcast.record.audio

import android.media.AudioFormat

import com.navercorp.vtech.broadcast.record.VoicePhaser

class AudioPitchShifter(private val format: AudioFormat): BaseAudioFilter(), AudioPitchShifterControl {
    init {
        when (format.encoding) {
            AudioFormat.ENCODING_PCM_8BIT,
            AudioFormat.ENCODING_PCM_16BIT,
            AudioFormat.ENCODING_PCM_FLOAT -> Unit
            else -> throw IllegalArgumentException("unsupported encoding")
        }
    }

    companion object {
        private const val DEFAULT_PITCH = 1.0f
    }

    private val voicePhaser = VoicePhaser(format)

    override var pitch: Float = DEFAULT_PITCH
        set(value) {
            // A value out of range throws IllegalArgumentException and keeps the previous pitch.
            require(value in 0.5f..2.0f) { "pitch should be in range [0.5, 2.0]" }
            field = value
        }

    override val inputFormat: AudioFormat
        get() = format

    override val outputFormat: AudioFormat
        get() = format

    override val isReleased: Boolean
        get() = voicePhaser.isReleased()

    override fun processInternal(input: AudioData): AudioData {
        if (pitch != 1f) {
            voicePhaser.process(
                input.data,
                pitch,
                input.data.remaining() / inputFormat.frameSizeInBytesForV21,
                1024,
                4
            )
        }
        return input
    }

    override fun release() = voicePhaser.release()
}
