/*
 * Uploads the image behind a UriImageSource into a GL texture when the renderer is created.
 * onCreate decodes the full bitmap at its original density. It then either writes the bitmap
 * straight into the target texture, or writes it to a temporary texture and copies that with a
 * vertical flip. Last, it unbinds GL_TEXTURE_2D and recycles the bitmap.
 */
package com.navercorp.vtech.filterrecipe.source

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.opengl.GLES20.GL_TEXTURE_2D
import com.navercorp.vtech.filemanager.PrismFileManager
import com.navercorp.vtech.filterrecipe.core.FilterRecipeDSL
import com.navercorp.vtech.filterrecipe.core.SourceRenderer
import com.navercorp.vtech.filterrecipe.core.copyTexture
import com.navercorp.vtech.filterrecipe.core.height
import com.navercorp.vtech.filterrecipe.core.width
import com.navercorp.vtech.filterrecipe.core.renderer.Texture
import com.navercorp.vtech.gl.GL

internal class UriImageSourceRenderer(override val descriptor: UriImageSource) :
    SourceRenderer<UriImageSource> {
    /**
     * inScaled false keeps the pixel size unchanged. A null decode result becomes
     * IllegalArgumentException, and use closes the stream in both cases.
     */
    private fun loadBitmap(uri: Uri, premultiplied: Boolean): Bitmap {
        val bitmapOptions = BitmapFactory.Options().apply {
            inScaled = false
            inPremultiplied = premultiplied
        }

        return PrismFileManager.openInputStream(uri).use { inputStream ->
            BitmapFactory.decodeStream(inputStream, null, bitmapOptions)
                ?: throw IllegalArgumentException("Failed to load bitmap : $uri")
        }
    }

    override fun onCreate(texture: Texture) = FilterRecipeDSL {
        val inputBitmap = loadBitmap(descriptor.uri, descriptor.premultiplied)

        if (descriptor.applyVerticalFlip) {
            // 임시 텍스처에 비트맵을 올린 뒤 상하 반전하여 대상 텍스처로 복사한다.
            val rotatedInputTexture = Texture.create(
                this@UriImageSourceRenderer.width,
                this@UriImageSourceRenderer.height,
                false
            )
            rotatedInputTexture.updateTextureImage(inputBitmap)
            copyTexture(
                rotatedInputTexture.id,
                texture,
                vFlip = true
            )
            // Destroyed only after copyTexture has read from it.
            rotatedInputTexture.destroy()
        } else {
            texture.updateTextureImage(inputBitmap)
        }

        GL.glBindTexture(GL_TEXTURE_2D, 0)
        // Recycled last, after whichever upload path ran has finished reading it.
        inputBitmap.recycle()
    }
}
