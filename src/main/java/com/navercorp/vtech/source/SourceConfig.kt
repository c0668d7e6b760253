/*
 * Holds a requested resolution, frame rate, frame-rate ceiling and pixel format, compared by value
 * as a data class.
 */
package com.navercorp.vtech.source

import android.util.Size

data class SourceConfig(
    val resolution: Size,
    val fps: Int,
    val maxFps: Int,
    val pixelFormat : Int
) {

    /**
     * Uses [fps] as the max fps.
     */
    constructor(resolution: Size, fps: Int, pixelFormat: Int) : this(
        resolution,
        fps,
        fps,
        pixelFormat
    )
}
