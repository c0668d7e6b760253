/*
 * Creates and destroys the GL context of a GLSurfaceView. createContext passes the configured
 * client version as an attribute, and destroyContext releases the context. Failures are only
 * logged, never thrown.
 */
package app.codes

import android.opengl.GLSurfaceView
import com.naver.prismplayer.logger.Logger
import javax.microedition.khronos.egl.EGL10
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.egl.EGLContext
import javax.microedition.khronos.egl.EGLDisplay

/**
 * Makes the GL context of a video view with the given client version (2 or 3).
 */
class VideoEglContextFactory(
    private val debugMode: Boolean,
    private val contextVersion: Int
) : GLSurfaceView.EGLContextFactory {
    override fun createContext(egl: EGL10, display: EGLDisplay, config: EGLConfig): EGLContext {
        val attributes = intArrayOf(EGL_CONTEXT_CLIENT_VERSION, contextVersion, EGL10.EGL_NONE)
        // No shared context is used. If creation fails, EGL_NO_CONTEXT is returned as is.
        val context = egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, attributes)
        if (debugMode) {
            // eglGetError also resets the thread's EGL error, so it is read only for this log.
            Logger.debug(TAG, "createContext: version=$contextVersion, error=0x${Integer.toHexString(egl.eglGetError())}")
        }
        return context
    }

    override fun destroyContext(egl: EGL10, display: EGLDisplay, context: EGLContext) {
        // A failed destroy is logged and not thrown, so teardown goes on.
        if (!egl.eglDestroyContext(display, context)) {
            Logger.warn(TAG, "destroyContext: error=0x${Integer.toHexString(egl.eglGetError())}")
        }
    }

    companion object {
        private const val TAG = "VideoEglContextFactory"
        /**
         * The attribute key that sets the context's client version.
         */
        private const val EGL_CONTEXT_CLIENT_VERSION = 0x3098
    }
}
