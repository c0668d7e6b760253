/*
 * Holds the output Surface and its EGL surface for the texture-extract renderer. When given a
 * Surface, this context leaves it to the caller. When given a SurfaceTexture, it wraps it in a new
 * Surface that it releases itself. The renderer sets eglSurface on first use, and release destroys
 * it only if it was set.
 */
package com.navercorp.vtech.filterrecipe.filter

import android.graphics.SurfaceTexture
import android.opengl.EGL14
import android.opengl.EGLSurface
import android.view.Surface

import com.navercorp.vtech.filterrecipe.core.FilterRecipeDSL
import com.navercorp.vtech.filterrecipe.core.RendererContext

class TextureExtractFilterRendererContext private constructor(val surface: Surface,
                                                              val releaseSurface: Boolean,
                                                              val recordable: Boolean): RendererContext() {
    constructor(surface: Surface, recordable: Boolean = false) : this(surface, false, recordable)
    constructor(surfaceTexture: SurfaceTexture, recordable: Boolean = false) : this(Surface(surfaceTexture), true, recordable)
    internal lateinit var eglSurface: EGLSurface

    override fun releaseInternal(): FilterRecipeDSL = FilterRecipeDSL {
        // The surface is destroyed on the display that is current at release time.
        if (::eglSurface.isInitialized) EGL14.eglDestroySurface(EGL14.eglGetCurrentDisplay(), eglSurface)
        if(releaseSurface) {
            surface.release()
        }
    }
}
