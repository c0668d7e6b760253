package com.navercorp.vtech.broadcast.filter

/**
 * How a picture is fitted into a surface of another size.
 */
enum class ScaleType {
    CENTER_CROP,
    FIT_CENTER,
    FIT_XY
}
