/*
 * Keeps the index map's bytes and texture across frames for the multi-LUT renderer. Both are
 * lateinit and first set inside process. Release destroys the texture.
 */
package com.navercorp.vtech.filterrecipe.filter.vfx

import com.navercorp.vtech.filterrecipe.core.FilterRecipeDSL
import com.navercorp.vtech.filterrecipe.core.RendererContext
import com.navercorp.vtech.filterrecipe.core.renderer.Texture
import java.nio.ByteBuffer

class VfxMultiLutFilterRendererContext : RendererContext() {
    lateinit var lutIndexMapBuffer: ByteBuffer
    lateinit var lutIndexMapTexture: Texture

    override fun releaseInternal(): FilterRecipeDSL = FilterRecipeDSL {
        lutIndexMapTexture.destroy()
    }
}
