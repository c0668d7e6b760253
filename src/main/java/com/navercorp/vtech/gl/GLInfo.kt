/*
 * Reads the GL vendor, renderer and version strings once, on first access, by making a 1x1
 * offscreen surface current on a short-lived thread. It then packs the parsed version into an
 * integer that can be compared with the constants.
 */
package com.navercorp.vtech.gl

import android.opengl.GLES20
import com.navercorp.vtech.filterrecipe.gles.EglCore
import com.navercorp.vtech.filterrecipe.gles.OffscreenSurface
import kotlin.concurrent.thread
import kotlin.system.exitProcess

object GLInfo {
    /**
     * The major version is shifted above bit 16 and the minor kept below it, so 3.2 packs to
     * 196610 and later versions compare greater.
     */
    const val VERSION_GLES32 = ((3 shl 16) or 2)
    const val VERSION_GLES31 = ((3 shl 16) or 1)
    const val VERSION_GLES30 = (3 shl 16)
    const val VERSION_GLES20 = (2 shl 16)

    val vendor: String
    val renderer: String
    val versionString: String
    val version: Int

    init {
        var vendor0: String? = null
        var renderer0: String? = null
        var versionString0: String? = null
        thread(start = true) {
            val eglCore = EglCore(null, 2)
            val surface = OffscreenSurface(eglCore, 1, 1).apply {
                makeCurrent()
            }
            vendor0 = GL.glGetString(GLES20.GL_VENDOR)
            renderer0 = GL.glGetString(GLES20.GL_RENDERER)
            versionString0 = GL.glGetString(GLES20.GL_VERSION)

            // Release native handles
            eglCore.release()
            surface.release()
        }.apply {
            try {
                // Blocks until the worker has stored the strings; an exception from this wait ends
                // the process.
                join()
            }
            catch (e: Exception) {
                e.printStackTrace()
                exitProcess(-1)
            }
        }

        this.vendor = vendor0!!
        this.renderer = renderer0!!
        this.versionString = versionString0!!

        // GL_VERSION reads like "OpenGL ES 3.1 ...", so the third token "3.1" gives major 3, minor
        // 1, packed to 196609.
        val glVersions = versionString.split(" ")[2].split(".")
        val major = glVersions[0].toInt()
        val minor = glVersions[1].toInt()

        this.version = (major shl 16) + minor

    }
}
