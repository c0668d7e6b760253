/*
 * Creates and destroys the window surface of a GLSurfaceView. When hdr is set, createWindowSurface
 * asks for a BT.2020 PQ colour space through attributes; otherwise it passes none. When the window
 * can't take a surface, it returns null instead of throwing.
 */
package app.codes

import android.opengl.GLSurfaceView
import com.naver.prismplayer.logger.Logger
import javax.microedition.khronos.egl.EGL10
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.egl.EGLDisplay
import javax.microedition.khronos.egl.EGLSurface

/**
 * Makes the window surface of a video view; for an HDR display in the BT.2020 PQ colour space.
 */
class VideoEglWindowSurfaceFactory(
    private val hdr: Boolean,
    private val debugMode: Boolean
) : GLSurfaceView.EGLWindowSurfaceFactory {
    override fun createWindowSurface(egl: EGL10, display: EGLDisplay, config: EGLConfig, nativeWindow: Any?): EGLSurface? {
        // A null attribute list gives the display's default colour space.
        val attributes = if (hdr) intArrayOf(EGL_GL_COLORSPACE_KHR, EGL_GL_COLORSPACE_BT2020_PQ_EXT, EGL10.EGL_NONE) else null
        val surface = try {
            egl.eglCreateWindowSurface(display, config, nativeWindow, attributes)
        } catch (e: IllegalArgumentException) {
            // The window is gone (for example the view was detached).
            Logger.warn(TAG, "createWindowSurface: $e")
            // A null surface is returned instead of propagating the exception.
            null
        }
        if (debugMode) {
            // This reads and clears the thread's EGL error, so the log shows whether the surface
            // call failed.
            Logger.debug(TAG, "createWindowSurface: hdr=$hdr, error=0x${Integer.toHexString(egl.eglGetError())}")
        }
        return surface
    }

    override fun destroySurface(egl: EGL10, display: EGLDisplay, surface: EGLSurface) {
        // The result of the destroy call is not checked.
        egl.eglDestroySurface(display, surface)
    }

    companion object {
        private const val TAG = "VideoEglWindowSurfaceFactory"
        /**
         * The attribute key and value that request the HDR colour space.
         */
        private const val EGL_GL_COLORSPACE_KHR = 0x309D
        private const val EGL_GL_COLORSPACE_BT2020_PQ_EXT = 0x3340
    }
}
