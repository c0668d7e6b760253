/*
 * Copies the latest frame from the owner's GL memory into a target texture on each invocation. It
 * creates a temporary texture with linear filtering, has glMemory update that texture and report
 * its transform matrix, and passes both to copyTexture. The temporary texture is deleted
 * afterwards. All of this issues GLES20 calls, so it needs a current GL context on the calling
 * thread.
 */
package com.navercorp.vtech.livesdk.core

import android.opengl.GLES20
import com.navercorp.vtech.filterrecipe.core.FilterRecipeDSLContext
import com.navercorp.vtech.filterrecipe.core.copyTexture
import com.navercorp.vtech.filterrecipe.core.renderer.Texture
import glm_.mat4x4.Mat4

internal class TextureCopyLambda(
    private val owner: TextureSourceRenderer,
    private val texture: Texture,
) : (FilterRecipeDSLContext) -> Unit {
    override fun invoke(context: FilterRecipeDSLContext) {
        val transformMatrix = FloatArray(16)
        val sourceTextureHolder = IntArray(1)
        val textures = IntArray(1)
        GLES20.glGenTextures(1, textures, 0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0])
        GLES20.glTexParameteri(
            GLES20.GL_TEXTURE_2D,
            GLES20.GL_TEXTURE_MIN_FILTER,
            GLES20.GL_LINEAR
        )
        GLES20.glTexParameteri(
            GLES20.GL_TEXTURE_2D,
            GLES20.GL_TEXTURE_MAG_FILTER,
            GLES20.GL_LINEAR
        )
        sourceTextureHolder[0] = textures[0]
        // Updating the image must come before reading the matrix, so the matrix matches the frame
        // just latched.
        owner.descriptor.glMemory.updateTexImage(sourceTextureHolder[0])
        owner.descriptor.glMemory.getTransformMatrix(transformMatrix)
        context.copyTexture(
            sourceTextureHolder[0],
            texture,
            Mat4(transformMatrix),
            false,
        )
        // Deleted on each call, so every invocation allocates and frees its own texture.
        GLES20.glDeleteTextures(1, textures, 0)
    }
}
