/*
 * Maps two portrait resolutions to preset types and matches sizes against them crosswise.
 */
package com.navercorp.android.selective.live.model.live

import android.util.Size

enum class LiveResolutionType(val width: Int, val height: Int, val title: String) {
    RESOLUTION_720P(720, 1280, "720P"),
    RESOLUTION_1080P(1080, 1920, "1080P");

    fun getPresetType(): LivePresetType {
        return when (this) {
            RESOLUTION_720P -> LivePresetType.P_720
            RESOLUTION_1080P -> LivePresetType.P_1080
        }
    }

    fun is720P(): Boolean = (this == RESOLUTION_720P)

    fun is1080P(): Boolean = (this == RESOLUTION_1080P)

    /**
     * Width is compared with height, so a landscape Size(1920, 1080) matches 1080P, whose width is
     * 1080 and height 1920.
     */
    fun isSameSize(size: Size): Boolean = (width == size.height && height == size.width)

    companion object {
        // Any size that does not match 1080P, including unknown sizes, falls back to 720P.
        fun getResolutionType(size: Size): LiveResolutionType =
            if (RESOLUTION_1080P.isSameSize(size)) RESOLUTION_1080P
            else RESOLUTION_720P

        // Width ratio, e.g. 1080 / 720 = 1.5; the inverse below gives 720 / 1080, about 0.667.
        fun get1080PTo720PChangeRatio(): Float {
            return (RESOLUTION_1080P.width.toFloat() / RESOLUTION_720P.width)
        }

        fun get720PTo1080PChangeRatio(): Float {
            return (RESOLUTION_720P.width.toFloat() / RESOLUTION_1080P.width)
        }
    }
}
