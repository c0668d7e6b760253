/*
 * Pairs an audio buffer with its timestamp and format.
 */
package com.navercorp.vtech.broadcast.record.audio

import android.media.AudioFormat

import java.nio.ByteBuffer

data class AudioData(
    val data: ByteBuffer,
    val presentationTimeInNanos: Long,
    val format: AudioFormat
) {
    /**
     * For example, 4800 bytes of 16-bit stereo at 48 kHz give 1200 frames, which is 25,000,000 ns;
     * a partial frame is dropped.
     */
    val durationInNanos: Long
        get() = (data.remaining() / format.frameSizeInBytesForV21) * 1_000_000_000L / format.sampleRate
}
