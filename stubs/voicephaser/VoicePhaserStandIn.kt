/*
 * Stand-in for the native libVoicePhaser.so behind com.navercorp.vtech.broadcast.record.VoicePhaser, which can't be
 * had on the JVM: a pitch shifter on PCM in place (8-bit unsigned, 16-bit signed or float, AudioFormat's encodings
 * 3, 2 and 4). A delay line of fftFrameSize samples is read by two heads moving at the shift factor, half a line
 * apart, and cross-faded, so the pitch moves by the factor while the length stays; a factor of 1 leaves the data as
 * it is. The state carries over from one call to the next.
 */
package stubs.voicephaser

import java.nio.ByteBuffer
import java.nio.ByteOrder

class VoicePhaserStandIn(val sampleRate: Int, private val encoding: Int) {
    private var line = FloatArray(0)
    private var writeAt = 0
    private var delay = 0.0

    init {
        require(encoding == 2 || encoding == 3 || encoding == 4) { "unsupported encoding: $encoding" }
    }

    fun process(data: ByteBuffer, pitchShiftFactor: Float, numSampsToProcess: Int, fftFrameSize: Int, osamp: Int) {
        if (pitchShiftFactor == 1f) return
        val size = fftFrameSize.coerceAtLeast(2)
        if (line.size != size) {
            line = FloatArray(size)
            writeAt = 0
            delay = 0.0
        }
        val b = data.duplicate().order(ByteOrder.LITTLE_ENDIAN)
        val base = data.position()
        for (i in 0 until numSampsToProcess) {
            line[writeAt] = when (encoding) {
                3 -> ((b.get(base + i).toInt() and 0xFF) - 128) / 128f
                2 -> b.getShort(base + i * 2) / 32768f
                else -> b.getFloat(base + i * 4)
            }
            // the first head trails the write point by delay, the second by half a line more
            val first = tap(writeAt - delay)
            val second = tap(writeAt - delay - size / 2.0)
            val fade = Math.abs(delay / size * 2 - 1).toFloat()
            val value = (first * (1 - fade) + second * fade).coerceIn(-1f, 1f)
            when (encoding) {
                3 -> b.put(base + i, ((value * 127f).toInt() + 128).toByte())
                2 -> b.putShort(base + i * 2, (value * 32767f).toInt().toShort())
                else -> b.putFloat(base + i * 4, value)
            }
            writeAt = (writeAt + 1) % size
            delay = ((delay + 1 - pitchShiftFactor) % size + size) % size
        }
    }

    private fun tap(at: Double): Float {
        val size = line.size
        val p = ((at % size) + size) % size
        val i = p.toInt()
        val t = (p - i).toFloat()
        return line[i % size] + (line[(i + 1) % size] - line[i % size]) * t
    }
}
