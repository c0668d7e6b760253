/*
 * Holds a video's color space, range, transfer and optional HDR static info, which default to
 * Unknown or null. isValid requires all three enums to be known, and isTransferHdr flags HLG and
 * ST2084 transfers. A fluent Builder assembles an instance field by field, and the companion holds
 * two fixed presets.
 */
package com.navercorp.vtech.media.video

import kotlin.jvm.JvmField

/**
 * As a data class with a ByteArray field, equals and hashCode compare hdrStaticInfo by reference.
 * Two instances whose arrays hold equal bytes but are different arrays are therefore unequal.
 */
data class ColorInfo(
        val colorSpace: ColorSpace = ColorSpace.Unknown,
        val colorRange: ColorRange = ColorRange.Unknown,
        val colorTransfer: ColorTransfer = ColorTransfer.Unknown,
        val hdrStaticInfo: ByteArray? = null
) {
    fun isValid(): Boolean {
        // hdrStaticInfo plays no part here. For example, BT709 with Full range and an Unknown
        // transfer is invalid.
        return colorSpace != ColorSpace.Unknown && colorRange != ColorRange.Unknown && colorTransfer != ColorTransfer.Unknown
    }

    fun isTransferHdr(): Boolean {
        return colorTransfer == ColorTransfer.Hlg || colorTransfer == ColorTransfer.ST2084
    }

    /**
     * Each setter overwrites one field and returns the same Builder, so calls chain. build can be
     * called repeatedly; each call makes a new ColorInfo that shares the same HDR array.
     */
    class Builder {
        private var colorSpace: ColorSpace = ColorSpace.Unknown
        private var colorRange: ColorRange = ColorRange.Unknown
        private var colorTransfer: ColorTransfer = ColorTransfer.Unknown
        private var hdrStaticInfo: ByteArray? = null

        fun setColorSpace(colorSpace: ColorSpace): Builder {
            this.colorSpace = colorSpace
            return this
        }

        fun setColorRange(colorRange: ColorRange): Builder {
            this.colorRange = colorRange
            return this
        }

        fun setColorTransfer(colorTransfer: ColorTransfer): Builder {
            this.colorTransfer = colorTransfer
            return this
        }

        fun setHdrStaticInfo(hdrStaticInfo: ByteArray?): Builder {
            this.hdrStaticInfo = hdrStaticInfo
            return this
        }

        fun build(): ColorInfo {
            return ColorInfo(colorSpace, colorRange, colorTransfer, hdrStaticInfo)
        }
    }

    companion object {
        /**
         * Both presets leave hdrStaticInfo null.
         */
        @JvmField
        val SRGB_BT709_FULL = ColorInfo(
            ColorSpace.BT709,
            ColorRange.Full,
            ColorTransfer.SRgb
        )

        @JvmField
        val SDR_BT709_LIMITED = ColorInfo(
                ColorSpace.BT709,
                ColorRange.Limited,
                ColorTransfer.Sdr
        )
    }
}
