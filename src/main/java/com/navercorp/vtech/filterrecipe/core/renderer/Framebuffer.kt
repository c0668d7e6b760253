/*
 * Wraps one GL framebuffer object and records which texture it has put on color attachment 0.
 * create generates the id and destroy deletes it. attach, detach and applyColorAttachment act on
 * whatever framebuffer is bound to GL_FRAMEBUFFER, so bind must come first.
 */
package com.navercorp.vtech.filterrecipe.core.renderer

import android.opengl.GLES20
import com.navercorp.vtech.gl.GL

class Framebuffer private constructor(internal val id: Int) {
    internal var attachedTexture: Texture? = null

    companion object {

        fun create(): Framebuffer {
            val ids = IntArray(1)
            GL.glGenFramebuffers(1, ids, 0)
            return Framebuffer(ids[0])
        }
    }

    fun destroy() {
        GL.glDeleteFramebuffers(1, intArrayOf(id), 0)
    }

    fun applyColorAttachment(texture: Texture, block: () -> Unit) {
        // The previous attachment is restored in finally, even when block throws, so a nested call
        // leaves the outer target in place.
        val oldTexture = attachedTexture
        try {
            attach(texture)
            checkFramebufferStatus()

            block()
        } finally {
            if (oldTexture == null) detach()
            else attach(oldTexture)
        }
    }

    fun attach(texture: Texture) {
        GL.glFramebufferTexture2D(
            GLES20.GL_FRAMEBUFFER,
            GLES20.GL_COLOR_ATTACHMENT0,
            GLES20.GL_TEXTURE_2D,
            texture.id,
            0
        )
        // The field is set by this object after its own GL call and is not read back from GL
        // state.
        attachedTexture = texture
    }

    fun bind() {
        GL.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, id)
    }

    fun unbind() {
        GL.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0)
    }

    fun detach() {
        GL.glFramebufferTexture2D(
            GLES20.GL_FRAMEBUFFER,
            GLES20.GL_COLOR_ATTACHMENT0,
            GLES20.GL_TEXTURE_2D,
            0,
            0
        )
        attachedTexture = null
    }

    fun getAttachedTexture() = attachedTexture
}
