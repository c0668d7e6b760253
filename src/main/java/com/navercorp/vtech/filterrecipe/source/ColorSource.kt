/*
 * Produces a solid-colour image source. Its renderer fills the target texture by clearing it to
 * the descriptor's colour through the default framebuffer.
 */
package com.navercorp.vtech.filterrecipe.source

import android.graphics.Color
import androidx.annotation.ColorInt

import com.navercorp.vtech.filterrecipe.core.FilterRecipeDSL
import com.navercorp.vtech.filterrecipe.core.Source
import com.navercorp.vtech.filterrecipe.core.SourceRenderer
import com.navercorp.vtech.filterrecipe.core.renderer.Texture
import com.navercorp.vtech.filterrecipe.gles.clearColorBuffer
import com.navercorp.vtech.filterrecipe.util.generateHashId

/**
 * A width x height image of one colour (transparent by default), e.g. a blank canvas to draw layers on.
 */
class ColorSource(
    override val width: Int,
    override val height: Int,
    @ColorInt val color: Int = Color.TRANSPARENT
) : Source {
    override fun toRenderer(): SourceRenderer<ColorSource> = ColorSourceRenderer(this)
    /**
     * Two sources with the same size and colour give the same hash id.
     */
    override fun hashId() = generateHashId(width, height, color)
}

internal class ColorSourceRenderer(override val descriptor: ColorSource) : SourceRenderer<ColorSource> {
    override fun onCreate(texture: Texture) = FilterRecipeDSL {
        defaultFramebuffer.applyColorAttachment(texture) {
            val color = descriptor.color
            // ColorInt channels run 0..255 and are scaled to 0..1 for the clear. For example,
            // 0x80FF0000 gives red 1, green 0, blue 0 and alpha about 0.5.
            clearColorBuffer(Color.red(color) / 255f, Color.green(color) / 255f, Color.blue(color) / 255f,
                Color.alpha(color) / 255f)
        }
    }
}
