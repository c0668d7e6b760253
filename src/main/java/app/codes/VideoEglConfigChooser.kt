/*
 * Picks the EGL frame buffer config for a GLSurfaceView. chooseConfig tries a 10-bit request first
 * when hdr is set, then an 8-bit one, and both go through choose, which asks EGL for a single
 * matching config.
 */
package app.codes

import android.opengl.GLSurfaceView
import javax.microedition.khronos.egl.EGL10
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.egl.EGLDisplay

/**
 * Chooses the frame buffer of a video view: RGBA 10-10-10-2 for an HDR display, RGBA 8888 otherwise
 * (and when the display has no 10-bit config).
 */
class VideoEglConfigChooser(private val hdr: Boolean) : GLSurfaceView.EGLConfigChooser {
    /**
     * A failed 10-bit request returns null and falls through to the 8-bit one.
     */
    override fun chooseConfig(egl: EGL10, display: EGLDisplay): EGLConfig {
        if (hdr) {
            choose(egl, display, 10, 10, 10, 2)?.let { return it }
        }
        // If even 8-bit fails, it throws, so chooseConfig never returns null.
        return choose(egl, display, 8, 8, 8, 8)
            ?: throw IllegalArgumentException("no EGL config for RGBA8888")
    }

    private fun choose(egl: EGL10, display: EGLDisplay, red: Int, green: Int, blue: Int, alpha: Int): EGLConfig? {
        // The sizes are lower bounds for eglChooseConfig, and the list must end with EGL_NONE.
        val attributes = intArrayOf(
            EGL10.EGL_RED_SIZE, red,
            EGL10.EGL_GREEN_SIZE, green,
            EGL10.EGL_BLUE_SIZE, blue,
            EGL10.EGL_ALPHA_SIZE, alpha,
            EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT,
            EGL10.EGL_NONE
        )
        val configs = arrayOfNulls<EGLConfig>(1)
        val count = IntArray(1)
        // Both a failed call and zero matches yield null, which lets the caller fall back.
        if (!egl.eglChooseConfig(display, attributes, configs, 1, count) || count[0] == 0) {
            return null
        }
        return configs[0]
    }

    companion object {
        private const val EGL_OPENGL_ES2_BIT = 4
    }
}
