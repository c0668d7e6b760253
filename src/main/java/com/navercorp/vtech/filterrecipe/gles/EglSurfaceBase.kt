/*
 * Holds one EGL surface of an EglCore and routes current, swap and presentation-time calls to it.
 * A subclass creates the surface once, and releaseEglSurface returns the object to its empty state
 * so another may be created.
 */
package com.navercorp.vtech.filterrecipe.gles

import android.opengl.EGL14
import android.opengl.EGLSurface

/**
 * An EGL surface of an EglCore; its size is the one it was made with, or what EGL reports for a window.
 */
open class EglSurfaceBase(protected val eglCore: EglCore) {
    protected var eglSurface: EGLSurface? = EGL14.EGL_NO_SURFACE
    /**
     * -1 means unknown, as for window surfaces, and width and height then query EGL on every read.
     * An offscreen surface stores its size here.
     */
    private var knownWidth = -1
    private var knownHeight = -1

    val width: Int
        get() = if (knownWidth < 0) eglCore.querySurface(eglSurface, EGL14.EGL_WIDTH) else knownWidth

    val height: Int
        get() = if (knownHeight < 0) eglCore.querySurface(eglSurface, EGL14.EGL_HEIGHT) else knownHeight

    protected fun createWindowSurface(surface: Any) {
        // Refuses to create a second surface while one is still held.
        check(eglSurface == EGL14.EGL_NO_SURFACE) { "surface already created" }
        eglSurface = eglCore.createWindowSurface(surface)
    }

    protected fun createOffscreenSurface(width: Int, height: Int) {
        check(eglSurface == EGL14.EGL_NO_SURFACE) { "surface already created" }
        eglSurface = eglCore.createOffscreenSurface(width, height)
        knownWidth = width
        knownHeight = height
    }

    fun releaseEglSurface() {
        eglCore.releaseSurface(eglSurface)
        eglSurface = EGL14.EGL_NO_SURFACE
        knownWidth = -1
        knownHeight = -1
    }

    fun makeCurrent() = eglCore.makeCurrent(eglSurface)

    fun swapBuffers(): Boolean = eglCore.swapBuffers(eglSurface)

    fun setPresentationTime(nsecs: Long) = eglCore.setPresentationTime(eglSurface, nsecs)
}
