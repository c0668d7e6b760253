package com.navercorp.vtech.filterrecipe.gles

import android.view.Surface

/**
 * A window surface on an Android Surface; with releaseSurface the Surface is released with it.
 */
class WindowSurface(eglCore: EglCore, private var surface: Surface?, private val releaseSurface: Boolean) :
    EglSurfaceBase(eglCore) {
    init {
        createWindowSurface(surface!!)
    }

    fun release() {
        releaseEglSurface()
        if (releaseSurface) {
            surface?.release()
        }
        surface = null
    }
}
