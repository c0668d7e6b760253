package com.navercorp.vtech.source

/**
 * White balance modes of a camera. WB_MANUAL takes a colour temperature instead of a preset.
 */
enum class WhiteBalance {
    WB_AUTO,
    WB_MANUAL,
    WB_INCANDESCENT,
    WB_FLUORESCENT,
    WB_WARM_FLUORESCENT,
    WB_DAYLIGHT,
    WB_CLOUDY_DAYLIGHT,
    WB_TWILIGHT,
    WB_SHADE
}
