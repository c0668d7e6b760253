/*
 * Renders one media segment entry. It writes an optional #EXTINF duration and an optional
 * #EXT-X-BYTERANGE tag, then the segment path on its own line.
 */
package com.naver.prismplayer.manifest.hls

import java.util.Locale

class HlsSegment(
    val path: String,
    val startTime: Long = Long.MIN_VALUE + 1,
    var duration: Double = -9.223372036854776E18,
    val hasByteRange: Boolean = false,
    val byteRangeOffset: Long = -1L,
    val byteRangeLength: Long = -1L,
    val lastByteRangeEnd: Long = -1L
) : HlsEntry() {

    override fun render(): String {
        return with(StringBuilder()) {
            // The default duration is negative, so a segment built without a duration gets no
            // #EXTINF line.
            if (duration > 0) {
                append("#EXTINF:").append("%.6f".format(Locale.US, duration)).append(",")
            }
            if (hasByteRange) {
                append("\n#EXT-X-BYTERANGE:").append(byteRangeLength)
                // The offset is left out when this range starts right after the previous one ends.
                // With lastByteRangeEnd 999 and offset 1000, the tag is "500". With offset 2000,
                // it is "500@2000".
                if (lastByteRangeEnd + 1 != byteRangeOffset) {
                    append("@").append(byteRangeOffset)
                }
            }
            appendLine()
            append(path)
        }.toString()
    }
}
