package com.navercorp.vtech.source

/**
 * Which way a camera looks: back, front, or an external (USB) camera.
 */
enum class Facing {
    FACING_BACK,
    FACING_FRONT,
    FACING_EXTERNAL
}
