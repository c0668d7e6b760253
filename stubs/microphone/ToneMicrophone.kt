/*
 * Stand-in for the device microphone that android.media.AudioRecord reads on a phone, which can't be had here: a
 * sound source giving a steady sine tone as little-endian 16-bit PCM, interleaved over the channels, continuing
 * its phase from one read to the next (a test hands it to the AudioRecord the capture code opens).
 */
package stubs.microphone

import java.nio.ByteBuffer
import java.nio.ByteOrder

class ToneMicrophone(
    val sampleRate: Int,
    val channelCount: Int,
    val frequencyHz: Double = 440.0,
    val amplitude: Double = 0.5
) {
    private var frame = 0L

    /** Fills [sizeInBytes] bytes (whole frames) of [buffer] from its position; returns the bytes written. */
    fun read(buffer: ByteBuffer, sizeInBytes: Int): Int {
        val b = buffer.duplicate().order(ByteOrder.LITTLE_ENDIAN)
        val frames = sizeInBytes / (2 * channelCount)
        for (i in 0 until frames) {
            val value = (Math.sin(2 * Math.PI * frequencyHz * frame / sampleRate) * amplitude * Short.MAX_VALUE).toInt()
            repeat(channelCount) { b.putShort(value.toShort()) }
            frame++
        }
        return frames * 2 * channelCount
    }

    /** Fills [size] shorts of [data] from [offset]; returns the shorts written. */
    fun read(data: ShortArray, offset: Int, size: Int): Int {
        val bytes = ByteBuffer.allocate(size * 2)
        val written = read(bytes, size * 2) / 2
        bytes.order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(data, offset, written)
        return written
    }

    /** Fills [size] bytes of [data] from [offset]; returns the bytes written. */
    fun read(data: ByteArray, offset: Int, size: Int): Int {
        val bytes = ByteBuffer.wrap(data, offset, size).slice()
        return read(bytes, size)
    }
}
