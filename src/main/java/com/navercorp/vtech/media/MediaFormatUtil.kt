/*
 * Reads and writes a ColorInfo on an Android MediaFormat through the color standard, range,
 * transfer and HDR static info keys. Reading turns each integer key that is present into its enum
 * and falls back to Unknown when the key is absent. Writing skips Unknown values and a null HDR
 * array, so a round trip leaves missing keys missing.
 */
@file:JvmName("MediaFormatUtil")

package com.navercorp.vtech.media

import android.media.MediaFormat
import android.os.Build
import androidx.annotation.RequiresApi
import com.navercorp.vtech.media.video.ColorInfo
import com.navercorp.vtech.media.video.ColorRange
import com.navercorp.vtech.media.video.ColorSpace
import com.navercorp.vtech.media.video.ColorTransfer
import java.nio.ByteBuffer
import kotlin.jvm.JvmName

@JvmName("colorInfoFrom")
@RequiresApi(Build.VERSION_CODES.N)
fun MediaFormat.colorInfo(): ColorInfo {
    // A key that holds 0 becomes Unknown. A present value that no enum constant matches makes the
    // enum lookup throw IllegalArgumentException.
    return ColorInfo(
            getIntegerOrNull(MediaFormat.KEY_COLOR_STANDARD)?.let { ColorSpace.toColorSpace(it) } ?: ColorSpace.Unknown,
            getIntegerOrNull(MediaFormat.KEY_COLOR_RANGE)?.let { ColorRange.toColorRange(it) } ?: ColorRange.Unknown,
            getIntegerOrNull(MediaFormat.KEY_COLOR_TRANSFER)?.let { ColorTransfer.toColorTransfer(it) } ?: ColorTransfer.Unknown,
            getByteBufferAsByteArrayOrNull(MediaFormat.KEY_HDR_STATIC_INFO))
}

fun MediaFormat.getIntegerOrNull(name: String): Int? {
    // getInteger returns a non-null Int and cannot report a missing key as null, so containsKey is
    // checked first.
    return if (containsKey(name)) getInteger(name) else null
}

/**
 * Copies the bytes from the buffer's position to its limit through a duplicate, so the stored
 * buffer's position stays. For example, position 2 and limit 10 yield 8 bytes.
 */
fun MediaFormat.getByteBufferAsByteArrayOrNull(name: String): ByteArray? {
    return getByteBuffer(name)?.let {
        ByteArray(it.remaining()).apply { it.duplicate().get(this) }
    }
}

@RequiresApi(Build.VERSION_CODES.N)
fun MediaFormat.setColorInfo(colorInfo: ColorInfo) {
    // Unknown carries -1, which is never written; the key is left unset instead, and reading it
    // back gives Unknown again.
    colorInfo.colorSpace.takeIf { it != ColorSpace.Unknown }?.let { setInteger(MediaFormat.KEY_COLOR_STANDARD, it.platformConstant) }
    colorInfo.colorRange.takeIf { it != ColorRange.Unknown }?.let { setInteger(MediaFormat.KEY_COLOR_RANGE, it.platformConstant) }
    colorInfo.colorTransfer.takeIf { it != ColorTransfer.Unknown }?.let { setInteger(MediaFormat.KEY_COLOR_TRANSFER, it.platformConstant) }
    // ByteBuffer.wrap shares the array rather than copying it.
    colorInfo.hdrStaticInfo?.let { setByteBuffer(MediaFormat.KEY_HDR_STATIC_INFO, ByteBuffer.wrap(it)) }
}
