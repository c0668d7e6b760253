/*
 * Extracts H.265 parameter sets (VPS, SPS, PPS) from a codec MediaFormat and reads its MIME type.
 * When csd-0, csd-1 and csd-2 all exist they are returned as they are. Otherwise findNalStart
 * scans csd-0 for start codes of NAL types 32, 33 and 34, and the buffer is cut into three slices.
 * CodecConfigUtil exposes both helpers as static methods for Java callers.
 */
package com.navercorp.vtech.livesdk.core

import android.media.MediaFormat
import com.navercorp.vtech.ktlib.slice
import java.nio.ByteBuffer

@Throws(IllegalArgumentException::class)
internal fun MediaFormat.getCsdBuffers(): Triple<ByteBuffer, ByteBuffer, ByteBuffer> {
    // The !! cannot fail on a missing key because containsKey was checked, but it throws if a key
    // holds no buffer.
    return if (containsKey("csd-0") && containsKey("csd-1") && containsKey("csd-2")) {
        Triple(
            this@getCsdBuffers.getByteBuffer("csd-0")!!,
            this@getCsdBuffers.getByteBuffer("csd-1")!!,
            this@getCsdBuffers.getByteBuffer("csd-2")!!,
        )
    } else {
        // Fallback: all three sets are expected together in csd-0, in VPS, SPS, PPS order; any
        // missing one throws IllegalArgumentException.
        val csd0 = this@getCsdBuffers.getByteBuffer("csd-0")
        require(csd0 != null) { "csd-0 buffer not included" }
        val limit = csd0.limit()
        val vpsIndex = findNalStart(csd0, 0, limit, 32)
        require(vpsIndex >= 0) { "not found vpsIndex" }
        val spsIndex = findNalStart(csd0, vpsIndex, limit, 33)
        require(spsIndex > vpsIndex) { "not found spsIndex" }
        val ppsIndex = findNalStart(csd0, spsIndex, limit, 34)
        require(ppsIndex > spsIndex) { "not found ppsIndex" }
        // Each slice runs from its start offset to the next set's start, and the PPS runs to
        // limit.
        val vpsBuffer = csd0.slice(vpsIndex, spsIndex - vpsIndex)
        val spsBuffer = csd0.slice(spsIndex, ppsIndex - spsIndex)
        val ppsBuffer = csd0.slice(ppsIndex, limit - ppsIndex)
        Triple(vpsBuffer, spsBuffer, ppsBuffer)
    }
}

/**
 * Returns the offset of the first Annex B start code at or after start whose NAL type matches, or
 * -1 if none is found. The scan stops before limit - 3 so that index + 3 stays in range.
 */
internal fun findNalStart(buffer: ByteBuffer, start: Int, limit: Int, nalType: Int): Int {
    val end = limit - 3
    var index = start
    while (index < end) {
        // The type is bits 1-6 of the first header byte; for example, 0x40 gives 0x40 shr 1 = 32,
        // which is a VPS.
        if (buffer[index] == 0.toByte() && buffer[index + 1] == 0.toByte() && buffer[index + 2] == 1.toByte() && buffer[index + 3].toInt() shr 1 and 63 == nalType) {
            // A preceding zero byte marks a four-byte start code, so its offset is returned; for
            // 00 00 00 01 40 the match at 1 yields 0.
            return if (index != 0 && buffer[index - 1] == 0.toByte()) {
                index - 1
            } else {
                index
            }
        }
        ++index
    }
    return -1
}

internal val MediaFormat.mimeType: String?
    get() = getString("mime")

/**
 * The functions above under the name their callers (CodecStarter, MediaWriter) use.
 */
object CodecConfigUtil {

    @JvmStatic
    fun getMimeType(format: MediaFormat): String? = format.mimeType

    @JvmStatic
    fun getCsdBuffers(format: MediaFormat): Triple<ByteBuffer, ByteBuffer, ByteBuffer> = format.getCsdBuffers()
}
