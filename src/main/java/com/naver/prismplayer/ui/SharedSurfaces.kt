package com.naver.prismplayer.ui

import android.graphics.SurfaceTexture

/**
 * Looks up the live [SharedSurface] made over a SurfaceTexture.
 */
object SharedSurfaces {
    @JvmStatic
    fun find(surfaceTexture: SurfaceTexture): SharedSurface? = SharedSurface.findByTexture(surfaceTexture)
}
