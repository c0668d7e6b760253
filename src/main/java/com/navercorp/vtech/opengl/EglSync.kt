/*
 * Wraps an EGL fence sync that create() makes on the default display, then flushes GL so the fence
 * is submitted. Callers wait on it from the CPU with clientWaitSync or on the GPU with waitSync,
 * then call release. Every method is synchronized. Any wait or release makes isValid false, and a
 * wait after release fails its check.
 */
package com.navercorp.vtech.opengl

import android.opengl.EGL14
import android.opengl.EGL14Ext
import android.opengl.EGLDisplay
import android.opengl.EGLSyncKHR
import android.opengl.GLES20

import kotlin.jvm.JvmStatic

/**
 * Wraps an EGL fence sync object.
 */
class EglSync(
    private val display: EGLDisplay,
    private val sync: EGLSyncKHR
) :
    GLObject {
    /**
     * Set by release so that a repeated release does not destroy the native sync again.
     */
    @Volatile
    private var released: Boolean = false

    @Volatile
    private var valid: Boolean = true

    @Synchronized
    fun clientWaitSync(timeoutNs: Long): Boolean {
        check(released.not())
        // Cleared before waiting, so isValid is already false if the wait times out or throws.
        valid = false
        // 1: flush commands bit
        val result = EGL14Ext.eglClientWaitSyncKHR(
            display, sync, 1,
            timeoutNs
        )
        return when (result) {
            // condition satisfied
            12534 -> {
                true
            }
            // timeout expired
            12533 -> {
                false
            }
            else -> {
                // Any other result code is raised as an exception.
                throw RuntimeException("eglClientWaitSyncKHR: $result")
            }
        }
    }

    // Waits without a timeout
    @Synchronized
    fun clientWaitSync(): Boolean = clientWaitSync(-1L)

    @Synchronized
    override fun getHandle(): Int {
        return sync.nativeHandle.toInt()
    }

    @Synchronized
    fun isValid() = valid

    @Synchronized
    fun release() {
        if (released.not()) EGL14Ext.eglDestroySyncKHR(display, sync)
        valid = false
        released = true
    }

    @Synchronized
    fun waitSync() {
        check(released.not())
        valid = false
        // The return value is ignored, and no timeout is passed.
        EGL14Ext.eglWaitSyncKHR(display, sync, 0)
    }

    companion object {
        @JvmStatic
        fun create(): EglSync {
            val display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY)
            require(display != EGL14.EGL_NO_DISPLAY) { "No current display" }
            // 12537: fence sync type
            val sync = EGL14Ext.eglCreateSyncKHR(display, 12537, intArrayOf(EGL14.EGL_NONE), 0)
            // Flushes so the new fence is submitted and a later client wait can complete.
            GLES20.glFlush()
            return EglSync(display, sync)
        }
    }
}
