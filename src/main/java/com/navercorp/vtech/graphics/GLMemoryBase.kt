/*
 * Base for GL_TEXTURE_2D memory whose pixels live in an EGLImage guarded by an EGL sync. A
 * consumer calls updateTexImage, which waits on the sync and then attaches the EGLImage to the
 * texture name it passes. getTransformMatrix copies the stored transform into an array of the same
 * size.
 */
package com.navercorp.vtech.graphics

import android.opengl.GLES20
import com.navercorp.vtech.opengl.EglSync
import com.navercorp.vtech.opengl.GLEglImageTexture2D
import com.navercorp.vtech.opengl.GLMemory
import com.navercorp.vtech.opengl.GLTextureImage2D

/**
 * OpenGL ES texture that can be updated using lazy(synchronization) method.
 * This class should be subclassed.
 * This class handles GL_TEXTURE_2D textures.
 */
abstract class GLMemoryBase(
        val texture2d: GLTextureImage2D,
        val eglImageTexture2d: GLEglImageTexture2D,
        val eglSync: EglSync,
        val transform: FloatArray
) : GLMemory {
    override fun getTransformMatrix(matrix: FloatArray) {
        require(transform.size == matrix.size)
        transform.copyInto(matrix)
    }

    override fun toString(): String {
        return "GLMemoryBase(${width}x${height}, $timestamp)"
    }

    override fun updateTexImage(texture: Int) {
        if (!isValid()) {
            throw IllegalStateException("This glMemory is already closed")
        }

        // Waiting before binding orders this use after the work the sync guards.
        eglSync.waitSync()
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture)
        eglImageTexture2d.bindToTargetTexture(GLES20.GL_TEXTURE_2D)
    }
}
