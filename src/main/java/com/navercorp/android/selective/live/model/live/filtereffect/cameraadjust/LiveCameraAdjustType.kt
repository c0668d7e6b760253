/*
 * Names the five camera adjustments that LiveCameraAdjustInfo maps to its fields. Each getter is
 * true only for its own constant.
 */
package com.navercorp.android.selective.live.model.live.filtereffect.cameraadjust

enum class LiveCameraAdjustType {
    BRIGHTNESS,
    EXPOSURE,
    CONTRAST,
    SATURATION,
    WHITE_BALANCE,
    ;

    val isBrightness: Boolean
        get() = this == BRIGHTNESS

    val isContrast: Boolean
        get() = this == CONTRAST

    val isExposure: Boolean
        get() = this == EXPOSURE

    val isSaturation: Boolean
        get() = this == SATURATION

    val isWhiteBalance: Boolean
        get() = this == WHITE_BALANCE
}
