package com.navercorp.vtech.broadcast.util

/**
 * Orientation of the screen, with its rotation from the natural (portrait) orientation in degrees.
 */
enum class Orientation(val degree: Int) {
    PORTRAIT(0),
    LANDSCAPE(90),
    REVERSE_PORTRAIT(180),
    REVERSE_LANDSCAPE(270)
}
