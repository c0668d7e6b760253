/*
 * Supplies the GL program and per-pass bindings for the color-dodge blend. The vertex shader
 * passes positions through and forwards texture coordinates. The fragment shader comes from
 * VfxColorDodgeBlendFilterShader. onProcess binds buffers and textures under the names those two
 * shaders declare.
 */
package com.navercorp.vtech.filterrecipe.filter.vfx

import com.navercorp.vtech.filterrecipe.core.FilterRecipeDSL
import com.navercorp.vtech.filterrecipe.core.TwoInputFilterRenderer
import com.navercorp.vtech.filterrecipe.core.renderer.Sampler
import com.navercorp.vtech.filterrecipe.core.renderer.VertexAttribute

internal class VfxColorDodgeBlendFilterRenderer(
    override val descriptor: VfxColorDodgeBlendFilter
) : TwoInputFilterRenderer<VfxColorDodgeBlendFilter>() {
    override val vertexShader: String
        get() = "attribute vec4 position;\n attribute vec4 inputTextureCoordinate;\n \n varying vec2 textureCoordinate;\n \n void main()\n {\n     gl_Position = position;\n     textureCoordinate = inputTextureCoordinate.xy;\n }\n "

    override val fragmentShader: String
        get() = VfxColorDodgeBlendFilterShader.FRAGMENT

    override fun onProcess() = FilterRecipeDSL {
        attributeSettings["position"] = VertexAttribute(buffer = defaultPositionBuffer)
        attributeSettings["inputTextureCoordinate"] = VertexAttribute(buffer = defaultTextureCoordinateBuffer)

        val texture = requestTexture(descriptor.input1)
        val texture2 = requestTexture(descriptor.input2)
        // Unit 0 gets input1 as the base layer and unit 1 gets input2 as the blend layer. These
        // uniform names and units must match the fragment shader's samplers, or the layers swap or
        // read nothing.
        samplerSettings["inputImageTexture"] = Sampler(0, texture = texture.id)
        samplerSettings["inputImageTexture2"] = Sampler(1, texture = texture2.id)
    }
}
