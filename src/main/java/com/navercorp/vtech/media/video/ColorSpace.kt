/*
 * Maps MediaFormat color standard constants to BT601, BT709 or BT2020, and uses Unknown, carrying
 * -1, for any space not known.
 */
package com.navercorp.vtech.media.video

import android.media.MediaFormat

/**
 * Specifies the color space of video content.
 */
enum class ColorSpace (val platformConstant: Int) {
    BT601(MediaFormat.COLOR_STANDARD_BT601_PAL),
    BT709(MediaFormat.COLOR_STANDARD_BT709),
    BT2020(MediaFormat.COLOR_STANDARD_BT2020),
    Unknown(-1);

    companion object {
        fun toColorSpace(constant: Int): ColorSpace {
            return when(constant) {
                0 -> Unknown
                // 4 also reads as BT601, but BT601 writes back its PAL constant. A round trip
                // therefore turns 4 into the PAL value.
                4 -> BT601
                else ->
                    values().firstOrNull { it.platformConstant == constant } ?: throw IllegalArgumentException("Unknown platform constant for ColorSpace: $constant")
            }
        }
    }

}
