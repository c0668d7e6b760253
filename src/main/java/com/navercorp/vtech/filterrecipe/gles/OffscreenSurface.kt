package com.navercorp.vtech.filterrecipe.gles

/**
 * A pbuffer surface of the given size.
 */
class OffscreenSurface(eglCore: EglCore, width: Int, height: Int) : EglSurfaceBase(eglCore) {
    init {
        createOffscreenSurface(width, height)
    }

    fun release() = releaseEglSurface()
}
