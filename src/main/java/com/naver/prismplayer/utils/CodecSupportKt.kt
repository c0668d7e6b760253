/*
 * Thin wrappers over Media3 codec utilities: availability checks ask MediaCodecUtil for a decoder
 * matching a MIME type and the secure and tunneling flags, and codec-string helpers split or count
 * codecs.
 */
package com.naver.prismplayer.utils

import com.naver.prismplayer.player.exocompat.fromMediaCode
import androidx.media3.common.util.Util
import androidx.media3.exoplayer.mediacodec.MediaCodecUtil

@Throws(MediaCodecUtil.DecoderQueryException::class)
fun isDecoderAvailable(mimeType: String): Boolean {
    return isDecoderAvailableWithFlags(mimeType, false, false)
}

@Throws(MediaCodecUtil.DecoderQueryException::class)
fun isDecoderAvailableWithFlag(mimeType: String, secure: Boolean): Boolean {
    return isDecoderAvailableWithFlags(mimeType, secure, false)
}

@Throws(MediaCodecUtil.DecoderQueryException::class)
fun isDecoderAvailableWithFlags(
    mimeType: String,
    secure: Boolean = false,
    tunneling: Boolean = false
): Boolean {
    // A null result means no matching decoder; query failures propagate as DecoderQueryException.
    return MediaCodecUtil.getDecoderInfo(mimeType, secure, tunneling) != null
}

fun splitCodecs2(codecs: String?): Array<String> {
    return Util.splitCodecs(codecs)
}

const val DV_HEVC_PREFIX = "dvh"

fun getDecoderCapability(codecs: String?, mediaCode: Int): Int {
    // fromMediaCode turns mediaCode into the type whose codecs in the list are counted.
    return Util.getCodecCountOfType(codecs, mediaCode.fromMediaCode())
}
