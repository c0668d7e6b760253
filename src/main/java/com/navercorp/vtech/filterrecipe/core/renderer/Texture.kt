/*
 * Allocates, fills and deletes OpenGL textures and records the parameters they were made with.
 * create generates a handle, binds it to target, sets the filter and wrap modes and allocates
 * storage with no pixels. createTextureFromBitmap decodes an image through PrismFileManager,
 * creates a texture of the same size and uploads the image into it. The update methods bind the
 * handle to GL_TEXTURE_2D before each upload and leave it bound. wrapTextureHandle only records an
 * existing id.
 */
package com.navercorp.vtech.filterrecipe.core.renderer

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.opengl.GLES20
import android.opengl.GLUtils
import com.navercorp.vtech.filemanager.PrismFileManager
import com.navercorp.vtech.filterrecipe.util.Size
import com.navercorp.vtech.gl.GL
import java.nio.Buffer

class Texture private constructor(
    val id: Int,
    val size: Size,
    val target: Int,
    val minFilter: Int,
    val magFilter: Int,
    val wrapS: Int,
    val wrapT: Int,
    val format: Int,
    internal val isMutable: Boolean,
) {
    companion object {
        fun create(
            width: Int,
            height: Int,
            isMutable: Boolean = false,
            target: Int = GLES20.GL_TEXTURE_2D,
            minFilter: Int = GLES20.GL_LINEAR,
            magFilter: Int = GLES20.GL_LINEAR,
            wrapS: Int = GLES20.GL_CLAMP_TO_EDGE,
            wrapT: Int = GLES20.GL_CLAMP_TO_EDGE,
            format: Int = GLES20.GL_RGBA,
        ): Texture {
            // glGenTextures writes the new handle into an array at the given offset, so a
            // one-element array receives it.
            val textures = IntArray(1)

            GL.glGenTextures(1, textures, 0)
            GL.glBindTexture(target, textures[0])
            GL.glTexParameteri(target, GLES20.GL_TEXTURE_MIN_FILTER, minFilter)
            GL.glTexParameteri(target, GLES20.GL_TEXTURE_MAG_FILTER, magFilter)
            GL.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, wrapS)
            GL.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T, wrapT)

            // format serves as both internal and pixel format, and null data allocates
            // uninitialised storage: 256x256 RGBA bytes reserves 256*256*4 = 262144 bytes.
            GL.glTexImage2D(
                target,
                0,
                format,
                width,
                height,
                0,
                format,
                GLES20.GL_UNSIGNED_BYTE,
                null
            )

            return Texture(
                textures[0],
                Size(width, height),
                target,
                minFilter,
                magFilter,
                wrapS,
                wrapT,
                format,
                isMutable
            )
        }

        /**
         * Creates a Texture instance wrapping an existing OpenGL texture handle.
         * Does not perform any texture upload; the provided handle is assumed to be valid.
         */
        fun wrapTextureHandle(handle: Int): Texture {
            // The recorded size is 1x1 and every parameter is 0 whatever the handle holds, so
            // width and height read from the result are 1.
            return Texture(
                id = handle,
                size = Size(1, 1),
                target = 0,
                minFilter = 0,
                magFilter = 0,
                wrapS = 0,
                wrapT = 0,
                format = 0,
                isMutable = false
            )
        }

        fun createTextureFromBitmap(bitmapUri: Uri): Texture {
            val bitmap = PrismFileManager.openInputStream(bitmapUri).use { inputStream ->
                BitmapFactory.decodeStream(inputStream)
            }
            // The texture takes the bitmap's exact size, so the sub-image upload at offset 0,0
            // fills the whole level.
            val texture = create(bitmap.width, bitmap.height)
            texture.updateTextureSubImage(bitmap)
            // The bitmap is recycled once the upload has copied its pixels into GL.
            bitmap.recycle()
            return texture
        }
    }

    fun updateTextureSubImage(bitmap: Bitmap) {
        GL.glBindTexture(GLES20.GL_TEXTURE_2D, id)
        GLUtils.texSubImage2D(GLES20.GL_TEXTURE_2D, 0, 0, 0, bitmap)
    }

    /**
     * pixels must hold RGBA unsigned bytes, width*height*4 of them, read from the buffer's
     * position.
     */
    fun updateTextureSubImage(x: Int, y: Int, width: Int, height: Int, pixels: Buffer) {
        GL.glBindTexture(GLES20.GL_TEXTURE_2D, id)
        GL.glTexSubImage2D(
            GLES20.GL_TEXTURE_2D,
            0,
            x,
            y,
            width,
            height,
            GLES20.GL_RGBA,
            GLES20.GL_UNSIGNED_BYTE,
            pixels
        )
    }

    fun destroy() {
        GL.glDeleteTextures(1, intArrayOf(id), 0)
    }
    /**
     * texImage2D re-specifies level 0 from the bitmap's own dimensions, but size keeps its earlier
     * value.
     */
    fun updateTextureImage(bitmap: Bitmap) {
        GL.glBindTexture(GLES20.GL_TEXTURE_2D, id)
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0)
    }

}
