/*
 * Maps the MediaFormat color range constants to Limited or Full, and uses Unknown, carrying -1,
 * when the range is not known.
 */
package com.navercorp.vtech.media.video

import android.media.MediaFormat

/**
 * A definition of color range
 */
enum class ColorRange (val platformConstant: Int) {
    Limited(MediaFormat.COLOR_RANGE_LIMITED),
    Full(MediaFormat.COLOR_RANGE_FULL),
    Unknown(-1);

    companion object {
        fun toColorRange(constant: Int): ColorRange {
            return when (constant) {
                // Both 0 and -1 resolve to Unknown, 0 here and -1 through the lookup below. Any
                // other unmatched value throws.
                0 -> Unknown
                else -> values().firstOrNull { it.platformConstant == constant } ?: throw IllegalArgumentException(
                    "Unknown platform constant for ColorRange: $constant"
                )
            }
        }
    }

}
