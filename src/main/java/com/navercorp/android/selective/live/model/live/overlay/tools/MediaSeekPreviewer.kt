/*
 * Abstract contract to open a media path, bind a SurfaceTexture, set a sample time, and close.
 */
package com.navercorp.android.selective.live.model.live.overlay.tools

import android.graphics.SurfaceTexture

abstract class MediaSeekPreviewer {
    abstract fun open(path: String) : Boolean
    abstract fun prepare(surface: SurfaceTexture)
    abstract fun setSampleTime(positionMs: Long)
    abstract fun close()
}
