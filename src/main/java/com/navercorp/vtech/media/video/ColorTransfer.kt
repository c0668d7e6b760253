/*
 * Maps MediaFormat color transfer constants to an enum, with Unknown carrying -1. SRgb and
 * Gamma2Point2 use the literal values 2 and 10 rather than MediaFormat constants.
 */
package com.navercorp.vtech.media.video

import android.media.MediaFormat

/**
 * The transfer characteristics for decoded video output.
 */
enum class ColorTransfer(val platformConstant: Int) {
    Linear(MediaFormat.COLOR_TRANSFER_LINEAR),
    Sdr(MediaFormat.COLOR_TRANSFER_SDR_VIDEO),
    SRgb(2),
    Gamma2Point2(10),
    ST2084(MediaFormat.COLOR_TRANSFER_ST2084),
    Hlg(MediaFormat.COLOR_TRANSFER_HLG),
    Unknown(-1);

    companion object {
        fun toColorTransfer(constant: Int): ColorTransfer {
            return when (constant) {
                // 0 reads as Unknown, and so does -1 through the lookup. Any other unmatched value
                // throws IllegalArgumentException.
                0 -> Unknown
                else -> values().firstOrNull { it.platformConstant == constant } ?: throw IllegalArgumentException(
                    "Unknown platform constant for ColorTransfer: $constant"
                )
            }
        }
    }

}
