package com.navercorp.vtech.livesdk.core

import android.media.MediaFormat
import java.nio.ByteBuffer

/**
 * Reads the codec configuration that an encoder puts in its output format.
 */
object CodecConfigUtil {

    @JvmStatic
    fun getMimeType(format: MediaFormat): String? = format.getString(MediaFormat.KEY_MIME)

    /**
     * The VPS, SPS and PPS of an HEVC format, each with its start code. A format whose csd-1 and
     * csd-2 are set gives them as they are; otherwise csd-0 (where an HEVC encoder puts all three
     * NAL units) is split at its start codes.
     */
    @JvmStatic
    fun getCsdBuffers(format: MediaFormat): Triple<ByteBuffer, ByteBuffer, ByteBuffer> {
        val csd0 = format.getByteBuffer("csd-0") ?: throw IllegalArgumentException("csd-0 buffer not included")
        val csd1 = if (format.containsKey("csd-1")) format.getByteBuffer("csd-1") else null
        val csd2 = if (format.containsKey("csd-2")) format.getByteBuffer("csd-2") else null
        if (csd1 != null && csd2 != null) return Triple(csd0, csd1, csd2)

        val bytes = ByteArray(csd0.remaining()).also { csd0.duplicate().get(it) }
        val starts = mutableListOf<Int>()
        var i = 0
        while (i + 3 <= bytes.size) {
            if (bytes[i].toInt() == 0 && bytes[i + 1].toInt() == 0 && bytes[i + 2].toInt() == 1) {
                // a four-byte start code begins one byte earlier
                starts.add(if (i > 0 && bytes[i - 1].toInt() == 0) i - 1 else i)
                i += 3
            } else {
                i++
            }
        }
        require(starts.size == 3) { "csd-0 must hold 3 NAL units, found ${starts.size}" }
        val units = starts.mapIndexed { index, start ->
            val end = if (index + 1 < starts.size) starts[index + 1] else bytes.size
            ByteBuffer.wrap(bytes.copyOfRange(start, end))
        }
        return Triple(units[0], units[1], units[2])
    }
}
