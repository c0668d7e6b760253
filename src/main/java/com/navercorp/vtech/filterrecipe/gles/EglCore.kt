/*
 * Sets up EGL for GL rendering. Init gets and initializes the default display, tries an ES 3
 * context, and falls back to ES 2. It keeps the config it used, so window and pbuffer surfaces
 * made later match the context. Surfaces are created, made current, swapped and destroyed through
 * this object, and release tears down the context and display.
 */
package com.navercorp.vtech.filterrecipe.gles

import android.opengl.EGL14
import android.opengl.EGLConfig
import android.opengl.EGLContext
import android.opengl.EGLDisplay
import android.opengl.EGLExt
import android.opengl.EGLSurface
import android.view.Surface

/**
 * EGL display, config and context. The version argument asks for an ES 3 context when it is 3 or more (falling
 * back to ES 2); FLAG_RECORDABLE in flags asks for a config that can feed a video encoder.
 */
class EglCore(sharedContext: EGLContext?, version: Int, flags: Int = 0) {
    var display: EGLDisplay? = EGL14.EGL_NO_DISPLAY
        private set
    var context: EGLContext? = EGL14.EGL_NO_CONTEXT
        private set
    private var config: EGLConfig? = null
    var glVersion: Int = 0
        private set

    init {
        display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY)
        if (display == EGL14.EGL_NO_DISPLAY) throw RuntimeException("unable to get EGL14 display")
        val versions = IntArray(2)
        // The major and minor versions are written into the one array at offsets 0 and 1. On
        // failure, display is reset so release skips teardown.
        if (!EGL14.eglInitialize(display, versions, 0, versions, 1)) {
            display = EGL14.EGL_NO_DISPLAY
            throw RuntimeException("unable to initialize EGL14")
        }
        val shared = sharedContext ?: EGL14.EGL_NO_CONTEXT
        if (version >= 3) {
            getConfig(flags, 3)?.let { cfg ->
                val ctx = EGL14.eglCreateContext(display, cfg, shared,
                    intArrayOf(EGL14.EGL_CONTEXT_CLIENT_VERSION, 3, EGL14.EGL_NONE), 0)
                // A null context, EGL_NO_CONTEXT or a pending EGL error all count as failure here
                // and leave context unset, so the ES 2 path below runs. For example, version 3
                // ends with glVersion 2 when this attempt fails.
                if (ctx != null && ctx != EGL14.EGL_NO_CONTEXT && EGL14.eglGetError() == EGL14.EGL_SUCCESS) {
                    config = cfg
                    context = ctx
                    glVersion = 3
                }
            }
        }
        if (context == EGL14.EGL_NO_CONTEXT) {
            val cfg = getConfig(flags, 2) ?: throw RuntimeException("Unable to find a suitable EGLConfig")
            val ctx = EGL14.eglCreateContext(display, cfg, shared,
                intArrayOf(EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE), 0)
            if (ctx == null || ctx == EGL14.EGL_NO_CONTEXT) throw RuntimeException("eglCreateContext")
            config = cfg
            context = ctx
            glVersion = 2
        }
    }

    /**
     * Asks for an RGBA 8/8/8/8 config of the wanted ES type. Returns null when the choose call
     * fails, otherwise whatever it put in configs[0].
     */
    private fun getConfig(flags: Int, version: Int): EGLConfig? {
        val renderableType = if (version >= 3) EGLExt.EGL_OPENGL_ES3_BIT_KHR else EGL14.EGL_OPENGL_ES2_BIT
        val attribList = intArrayOf(
            EGL14.EGL_RED_SIZE, 8,
            EGL14.EGL_GREEN_SIZE, 8,
            EGL14.EGL_BLUE_SIZE, 8,
            EGL14.EGL_ALPHA_SIZE, 8,
            EGL14.EGL_RENDERABLE_TYPE, renderableType,
            EGL14.EGL_NONE, 0,
            EGL14.EGL_NONE
        )
        if (flags and FLAG_RECORDABLE != 0) {
            // The list ends in a spare EGL_NONE, 0 pair before the final EGL_NONE. The recordable
            // flag overwrites that pair at size - 3 and size - 2; without the flag the list simply
            // ends at the first EGL_NONE.
            attribList[attribList.size - 3] = EGL_RECORDABLE_ANDROID
            attribList[attribList.size - 2] = 1
        }
        val configs = arrayOfNulls<EGLConfig>(1)
        val numConfigs = IntArray(1)
        if (!EGL14.eglChooseConfig(display, attribList, 0, configs, 0, configs.size, numConfigs, 0)) return null
        return configs[0]
    }

    /**
     * Unbinds the context from this thread before destroying it, then terminates the display.
     * Resetting the fields afterwards makes a second call skip the teardown.
     */
    fun release() {
        if (display != EGL14.EGL_NO_DISPLAY) {
            EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT)
            EGL14.eglDestroyContext(display, context)
            EGL14.eglReleaseThread()
            EGL14.eglTerminate(display)
        }
        display = EGL14.EGL_NO_DISPLAY
        context = EGL14.EGL_NO_CONTEXT
        config = null
    }

    fun releaseSurface(eglSurface: EGLSurface?) {
        EGL14.eglDestroySurface(display, eglSurface)
    }

    /**
     * Accepts only a Surface or SurfaceTexture. A null or EGL_NO_SURFACE result becomes an
     * exception, so callers never receive EGL_NO_SURFACE.
     */
    fun createWindowSurface(surface: Any): EGLSurface {
        require(surface is Surface || surface is android.graphics.SurfaceTexture) { "invalid surface: $surface" }
        return EGL14.eglCreateWindowSurface(display, config, surface, intArrayOf(EGL14.EGL_NONE), 0)
            ?.takeIf { it != EGL14.EGL_NO_SURFACE } ?: throw RuntimeException("surface was null")
    }

    fun createOffscreenSurface(width: Int, height: Int): EGLSurface =
        EGL14.eglCreatePbufferSurface(display, config,
            intArrayOf(EGL14.EGL_WIDTH, width, EGL14.EGL_HEIGHT, height, EGL14.EGL_NONE), 0)
            ?.takeIf { it != EGL14.EGL_NO_SURFACE } ?: throw RuntimeException("surface was null")

    fun makeCurrent(eglSurface: EGLSurface?) {
        if (!EGL14.eglMakeCurrent(display, eglSurface, eglSurface, context)) throw RuntimeException("eglMakeCurrent failed")
    }

    fun makeNothingCurrent() {
        if (!EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT)) {
            throw RuntimeException("eglMakeCurrent failed")
        }
    }

    /**
     * Returns EGL's result instead of throwing, so the caller decides what a failed swap means.
     */
    fun swapBuffers(eglSurface: EGLSurface?): Boolean = EGL14.eglSwapBuffers(display, eglSurface)

    fun setPresentationTime(eglSurface: EGLSurface?, nsecs: Long) {
        EGLExt.eglPresentationTimeANDROID(display, eglSurface, nsecs)
    }

    /**
     * The query's success is not checked; value starts as 0, which is returned if EGL leaves it
     * unwritten.
     */
    fun querySurface(eglSurface: EGLSurface?, what: Int): Int {
        val value = IntArray(1)
        EGL14.eglQuerySurface(display, eglSurface, what, value, 0)
        return value[0]
    }

    companion object {
        const val FLAG_RECORDABLE = 0x01
        private const val EGL_RECORDABLE_ANDROID = 0x3142
    }
}
