/*
 * Renderer shared by the color filters.
 */
package com.navercorp.vtech.filterrecipe.filter

import com.navercorp.vtech.filterrecipe.core.FilterRecipeDSL
import com.navercorp.vtech.filterrecipe.core.TwoInputFilterRenderer
import com.navercorp.vtech.filterrecipe.core.renderer.Sampler
import com.navercorp.vtech.filterrecipe.core.renderer.Uniform1f
import com.navercorp.vtech.filterrecipe.core.renderer.VertexAttribute

/**
 * Runs a fragment shader supplied by the caller over two inputs. The shader must declare the names
 * bound here: mixPercent, position, inputTextureCoordinate, inputImageTexture and
 * inputImageTexture2.
 */
internal class ColorFilterRenderer(descriptor: ColorFilter, fragmentShader: String) : TwoInputFilterRenderer<ColorFilter>() {

    override val descriptor: ColorFilter = descriptor

    override val fragmentShader: String = fragmentShader

    override fun onProcess(): FilterRecipeDSL = FilterRecipeDSL {
        uniformSettings.put("mixPercent", Uniform1f(descriptor.alpha))
        attributeSettings.put("position", VertexAttribute(
            buffer = defaultPositionBuffer
        ))
        attributeSettings.put("inputTextureCoordinate", VertexAttribute(
            buffer = defaultTextureCoordinateBuffer
        ))

        // input1 is bound to inputImageTexture and input2 to inputImageTexture2, with distinct
        // first arguments 0 and 1.
        val inputTexture1 = requestTexture(descriptor.input1)
        val inputTexture2 = requestTexture(descriptor.input2)

        samplerSettings.put("inputImageTexture", Sampler(0, texture = inputTexture1.id))
        samplerSettings.put("inputImageTexture2", Sampler(1, texture = inputTexture2.id))
    }
}
