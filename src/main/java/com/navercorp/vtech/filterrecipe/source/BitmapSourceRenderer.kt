/*
 * Fills the target texture from the source bitmap once, at creation. With flip on, the bitmap goes
 * into a temporary texture, which is copied into the target with a vertical flip and then
 * destroyed. Without flip, the bitmap is uploaded straight into the target.
 */
package com.navercorp.vtech.filterrecipe.source

import com.navercorp.vtech.filterrecipe.core.FilterRecipeDSL
import com.navercorp.vtech.filterrecipe.core.SourceRenderer
import com.navercorp.vtech.filterrecipe.core.copyTexture
import com.navercorp.vtech.filterrecipe.core.height
import com.navercorp.vtech.filterrecipe.core.width
import com.navercorp.vtech.filterrecipe.core.renderer.Texture
import com.navercorp.vtech.gl.GL

internal class BitmapSourceRenderer(override val descriptor: BitmapSource) : SourceRenderer<BitmapSource> {
    override fun onCreate(texture: Texture) = FilterRecipeDSL {
        GL.glBindTexture(GL.GL_TEXTURE_2D, texture.id)
        if (descriptor.applyVerticalFlip) {
            // The temporary texture lives only for this copy and is destroyed right after it.
            val tempTexture = Texture.create(width, height, isMutable = false)
            tempTexture.updateTextureImage(descriptor.bitmap)
            copyTexture(tempTexture.id, texture, vFlip = true)
            tempTexture.destroy()
        } else {
            texture.updateTextureImage(descriptor.bitmap)
        }
        // Unbinds so that later GL_TEXTURE_2D calls do not touch the target by accident.
        GL.glBindTexture(GL.GL_TEXTURE_2D, 0)
        // With autoRecycle the pixels live on only in the texture.
        if (descriptor.autoRecycle) {
            descriptor.bitmap.recycle()
        }
    }
}
