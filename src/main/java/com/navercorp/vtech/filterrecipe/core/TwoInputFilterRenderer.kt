/*
 * Draws a filter that samples two input images in one pass. Subclass steps from onProcess run
 * first. Sampler and attribute settings that are still empty then get defaults: input1 and input2
 * on units 0 and 1, plus the shared position and coordinate buffers. A single drawArrays call
 * follows.
 */
package com.navercorp.vtech.filterrecipe.core

import com.navercorp.vtech.filterrecipe.core.renderer.Sampler
import com.navercorp.vtech.filterrecipe.core.renderer.SamplerSettings
import com.navercorp.vtech.filterrecipe.core.renderer.VertexAttribute
import com.navercorp.vtech.filterrecipe.core.renderer.VertexAttributeSettings

abstract class TwoInputFilterRenderer<T : TwoInputFilter> : FilterRenderer<T>() {
    protected open fun onProcess(): FilterRecipeDSL = FilterRecipeDSL.Empty

    override val vertexShader: String = """attribute vec4 position;
 attribute vec4 inputTextureCoordinate;
 attribute vec4 inputTextureCoordinate2;
 
 varying vec2 textureCoordinate;
 varying vec2 textureCoordinate2;
 
 void main()
 {
     gl_Position = position;
     textureCoordinate = inputTextureCoordinate.xy;
     textureCoordinate2 = inputTextureCoordinate2.xy;
 }
 """

    final override fun process(): FilterRecipeDSL = FilterRecipeDSL {
        // Must run before the checks below so that settings configured by the subclass replace the
        // defaults.
        executeDSL(onProcess())

        // Default bindings are used only when none were configured
        val samplerSettings = if (samplerSettings.isEmpty()) {
            SamplerSettings().also {
                // When samplerSettings is non-empty, neither input texture is requested here.
                val texture1 = requestTexture(descriptor.input1)
                val texture2 = requestTexture(descriptor.input2)

                // Index 0 is input1 and index 1 is input2.
                it["inputImageTexture"] = Sampler(index = 0, texture = texture1.id)
                it["inputImageTexture2"] = Sampler(index = 1, texture = texture2.id)
            }
        } else samplerSettings

        val attributeSettings = if (attributeSettings.isEmpty()) {
            VertexAttributeSettings().also {
                // Both coordinate attributes use the same default buffer, so the two inputs line
                // up point for point.
                it["position"] = VertexAttribute(buffer = defaultPositionBuffer)
                it["inputTextureCoordinate"] =
                    VertexAttribute(buffer = defaultTextureCoordinateBuffer)
                it["inputTextureCoordinate2"] =
                    VertexAttribute(buffer = defaultTextureCoordinateBuffer)
            }
        } else attributeSettings

        drawArrays(
            program = requestProgram(this@TwoInputFilterRenderer),
            samplerSettings = samplerSettings,
            uniformSettings = uniformSettings,
            attributeSettings = attributeSettings,
            renderSettings = renderSettings
        )
    }
}
