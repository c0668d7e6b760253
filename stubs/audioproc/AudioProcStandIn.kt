/*
 * Stand-in for the native libAudioProc.so (with the libswresample.so / libavutil.so it wraps), which can't be had on
 * the JVM: the PCM work behind com.navercorp.vtech.commonlib.AudioProc and VolumeAudioFilter. Volume change and
 * mixing on 8-bit unsigned, 16-bit signed and float PCM (little-endian, clipped), and a resampler that converts
 * rate (linear interpolation, carrying its position and last frame across calls), channel count (mono <-> stereo by
 * copy / average) and sample encoding. Encodings are android.media.AudioFormat's: 2 = 16 bit, 3 = 8 bit, 4 = float.
 */
package stubs.audioproc

import java.nio.ByteBuffer
import java.nio.ByteOrder

object AudioProcStandIn {
    const val ENCODING_PCM_16BIT = 2
    const val ENCODING_PCM_8BIT = 3
    const val ENCODING_PCM_FLOAT = 4

    fun sampleSize(encoding: Int): Int = when (encoding) {
        ENCODING_PCM_8BIT -> 1
        ENCODING_PCM_16BIT -> 2
        ENCODING_PCM_FLOAT -> 4
        else -> throw IllegalArgumentException("unsupported encoding: $encoding")
    }

    /** Reads sample [index] of [buf] (absolute, from [base]) as a float in -1..1. */
    fun read(buf: ByteBuffer, base: Int, index: Int, encoding: Int): Float {
        val b = buf.duplicate().order(ByteOrder.LITTLE_ENDIAN)
        return when (encoding) {
            ENCODING_PCM_8BIT -> ((b.get(base + index).toInt() and 0xFF) - 128) / 128f
            ENCODING_PCM_16BIT -> b.getShort(base + index * 2) / 32768f
            else -> b.getFloat(base + index * 4)
        }
    }

    /** Writes [value] (clipped to -1..1) as sample [index] of [buf] (absolute, from [base]). */
    fun write(buf: ByteBuffer, base: Int, index: Int, encoding: Int, value: Float) {
        val b = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN)
        val v = value.coerceIn(-1f, 1f)
        when (encoding) {
            ENCODING_PCM_8BIT -> b.put(0, (Math.round(v * 128f) + 128).coerceIn(0, 255).toByte())
            ENCODING_PCM_16BIT -> b.putShort(0, Math.round(v * 32768f).coerceIn(-32768, 32767).toShort())
            else -> b.putFloat(0, v)
        }
        val size = sampleSize(encoding)
        if (buf.isReadOnly && buf.isDirect) {
            // The library writes the buffers it is given through their address (GetDirectBufferAddress), so a
            // read-only direct view is written too.
            val address = unsafe.getLong(buf, addressOffset) + base + index * size
            for (i in 0 until size) unsafe.putByte(address + i, b.get(i))
        } else {
            val out = buf.duplicate()
            for (i in 0 until size) out.put(base + index * size + i, b.get(i))
        }
    }

    private val unsafe: sun.misc.Unsafe = sun.misc.Unsafe::class.java.getDeclaredField("theUnsafe")
        .apply { isAccessible = true }.get(null) as sun.misc.Unsafe
    private val addressOffset = unsafe.objectFieldOffset(java.nio.Buffer::class.java.getDeclaredField("address"))

    /** Scales [sizeInBytes] bytes of 16-bit PCM from the buffer's position by [volumePercent]; 0 when done. */
    fun changeVolume(buf: ByteBuffer, sizeInBytes: Int, volumePercent: Int): Int {
        scale(buf, buf.position(), sizeInBytes, ENCODING_PCM_16BIT, volumePercent / 100f)
        return 0
    }

    fun scale(buf: ByteBuffer, offset: Int, sizeInBytes: Int, encoding: Int, gain: Float) {
        for (i in 0 until sizeInBytes / sampleSize(encoding)) {
            write(buf, offset, i, encoding, read(buf, offset, i, encoding) * gain)
        }
    }

    /**
     * Adds [srcSizeInByte] bytes of src (from its position), scaled by [volumePercent], into dst from
     * [position] bytes past dst's position, within [dstSizeInByte]; returns the bytes mixed.
     */
    fun mix(encoding: Int, dst: ByteBuffer, dstSizeInByte: Int, src: ByteBuffer, srcSizeInByte: Int,
            position: Int, volumePercent: Int): Int {
        val size = sampleSize(encoding)
        val bytes = minOf(srcSizeInByte, dstSizeInByte - position).coerceAtLeast(0)
        val dstBase = dst.position() + position
        val gain = volumePercent / 100f
        for (i in 0 until bytes / size) {
            write(dst, dstBase, i, encoding, read(dst, dstBase, i, encoding) + read(src, src.position(), i, encoding) * gain)
        }
        return bytes / size * size
    }

    /** A swresample context: one input and one output format. */
    class Resampler(
        private val inRate: Int, private val inChannels: Int, private val inEncoding: Int,
        private val outRate: Int, private val outChannels: Int, private val outEncoding: Int
    ) {
        init {
            sampleSize(inEncoding)
            sampleSize(outEncoding)
        }

        /** Read position in input frames, relative to the first frame of the next input; may be negative. */
        private var position = 0.0
        private var last = FloatArray(inChannels)
        private val step = inRate.toDouble() / outRate

        /** The bytes of one output frame. */
        val outputFrameSize: Int get() = outChannels * sampleSize(outEncoding)

        /** The output frames the next [inputFrames] input frames give at most. */
        fun outputFramesFor(inputFrames: Int): Int =
            Math.ceil((inputFrames - position) / step).toInt().coerceAtLeast(0) + 1

        /** The time the resampler holds back, in ns. */
        val delayInNanos: Long get() = (-position * 1_000_000_000L / inRate).toLong().coerceAtLeast(0)

        /** Converts [inputFrames] frames of src into dst (both from their positions); returns the output frames. */
        fun resample(src: ByteBuffer, inputFrames: Int, dst: ByteBuffer, maxOutputFrames: Int): Int {
            val base = src.position()
            fun frame(i: Int, c: Int): Float =
                if (i < 0) last[c] else read(src, base, i * inChannels + c, inEncoding)
            var written = 0
            while (written < maxOutputFrames && position < inputFrames - 1) {
                val i = Math.floor(position).toInt()
                val t = (position - i).toFloat()
                for (c in 0 until outChannels) {
                    val value = if (inChannels == outChannels) {
                        frame(i, c) + (frame(i + 1, c) - frame(i, c)) * t
                    } else if (inChannels == 1) {
                        frame(i, 0) + (frame(i + 1, 0) - frame(i, 0)) * t
                    } else {
                        var sum = 0f
                        for (k in 0 until inChannels) sum += frame(i, k) + (frame(i + 1, k) - frame(i, k)) * t
                        sum / inChannels
                    }
                    write(dst, dst.position(), written * outChannels + c, outEncoding, value)
                }
                written++
                position += step
            }
            if (inputFrames > 0) {
                for (c in 0 until inChannels) last[c] = frame(inputFrames - 1, c)
                position -= inputFrames
            }
            return written
        }
    }

    /**
     * The volume filter context of VolumeAudioFilter: one encoding and a gain. Its setup takes the library's own
     * codes (1 = 16 bit, 2 = float, 3 = 8 bit), not AudioFormat's.
     */
    class VolumeFilter(nativeEncoding: Int) {
        private val encoding = when (nativeEncoding) {
            1 -> ENCODING_PCM_16BIT
            2 -> ENCODING_PCM_FLOAT
            3 -> ENCODING_PCM_8BIT
            else -> throw IllegalArgumentException("unsupported encoding: $nativeEncoding")
        }

        @Volatile
        var volume = 1f

        fun apply(buf: ByteBuffer, offset: Int, length: Int) = scale(buf, offset, length, encoding, volume)
    }
}
