/*
 * Wraps the blind effect as a two-input filter node. The filter holds the picture, the lookup
 * image and the slice count. Its renderer takes the shader text from VfxBlindFilterShader and
 * passes sliceCount as a uniform, and vfxBlind builds the node.
 */
package com.navercorp.vtech.filterrecipe.filter.vfx

import com.navercorp.vtech.filterrecipe.core.FilterRecipeDSL
import com.navercorp.vtech.filterrecipe.core.Image
import com.navercorp.vtech.filterrecipe.core.TwoInputFilter
import com.navercorp.vtech.filterrecipe.core.TwoInputFilterRenderer
import com.navercorp.vtech.filterrecipe.core.renderer.Uniform1f

/**
 * The blind effect of VfxBlindFilterShader: sliceCount mirrored vertical slices, recoloured through lutImage.
 */
class VfxBlindFilter(input: Image, lutImage: Image, val sliceCount: Int) : TwoInputFilter(input, lutImage) {
    override fun toRenderer(): TwoInputFilterRenderer<VfxBlindFilter> = VfxBlindFilterRenderer(this)
}

internal class VfxBlindFilterRenderer(override val descriptor: VfxBlindFilter) :
    TwoInputFilterRenderer<VfxBlindFilter>() {

    override val fragmentShader: String
        get() = VfxBlindFilterShader.FRAGMENT

    override fun onProcess(): FilterRecipeDSL = FilterRecipeDSL {
        uniformSettings["sliceCount"] = Uniform1f(descriptor.sliceCount)
    }
}

/**
 * Returns the filter itself as the Image, so the effect is a node in the recipe rather than
 * rendered pixels.
 */
fun vfxBlind(input: Image, lutImage: Image, sliceCount: Int): Image = VfxBlindFilter(input, lutImage, sliceCount)
