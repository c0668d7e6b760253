/*
 * Draws a filter that samples three input images in a single pass. A subclass adds its own steps
 * by overriding onProcess, whose recipe runs first. process then fills in defaults for any sampler
 * or vertex attribute settings still empty. The defaults bind the three inputs to texture units 0
 * to 2 and feed the shared position and texture coordinate buffers. It ends with one drawArrays
 * call using the program requested for this renderer.
 */
package com.navercorp.vtech.filterrecipe.core

import com.navercorp.vtech.filterrecipe.core.renderer.Sampler
import com.navercorp.vtech.filterrecipe.core.renderer.SamplerSettings
import com.navercorp.vtech.filterrecipe.core.renderer.VertexAttribute
import com.navercorp.vtech.filterrecipe.core.renderer.VertexAttributeSettings

abstract class ThreeInputFilterRenderer<T : ThreeInputFilter> : FilterRenderer<T>() {
    protected open fun onProcess(): FilterRecipeDSL = FilterRecipeDSL.Empty

    /**
     * Each of the three coordinate attributes passes through unchanged as its own varying, and
     * only its xy part is kept.
     */
    override val vertexShader: String = """attribute vec4 position;
 attribute vec4 inputTextureCoordinate;
 attribute vec4 inputTextureCoordinate2;
 attribute vec4 inputTextureCoordinate3;
 
 varying vec2 textureCoordinate;
 varying vec2 textureCoordinate2;
 varying vec2 textureCoordinate3;
 
 void main()
 {
     gl_Position = position;
     textureCoordinate = inputTextureCoordinate.xy;
     textureCoordinate2 = inputTextureCoordinate2.xy;
     textureCoordinate3 = inputTextureCoordinate3.xy;
 }
 """

    /**
     * Being final, this draw path can be changed only through onProcess and the settings fields.
     */
    final override fun process(): FilterRecipeDSL = FilterRecipeDSL {
        // Runs the subclass recipe first, so any settings it fills in are seen by the isEmpty
        // checks below.
        executeDSL(onProcess())

        // Default bindings are used only when none were configured
        val samplerSettings = if (samplerSettings.isEmpty()) {
            SamplerSettings().also {
                // Inputs are requested only in this default branch, so non-empty samplerSettings
                // means no input textures are requested here.
                val texture1 = requestTexture(descriptor.input1)
                val texture2 = requestTexture(descriptor.input2)
                val texture3 = requestTexture(descriptor.input3)

                // Unit indexes 0, 1 and 2 follow input1, input2 and input3 in order.
                it["inputImageTexture"] = Sampler(index = 0, texture = texture1.id)
                it["inputImageTexture2"] = Sampler(index = 1, texture = texture2.id)
                it["inputImageTexture3"] = Sampler(index = 2, texture = texture3.id)
            }
        } else samplerSettings

        val attributeSettings = if (attributeSettings.isEmpty()) {
            // All three coordinate attributes read the same default buffer, so every input is
            // sampled with identical coordinates.
            VertexAttributeSettings().also {
                it["position"] = VertexAttribute(buffer = defaultPositionBuffer)
                it["inputTextureCoordinate"] =
                    VertexAttribute(buffer = defaultTextureCoordinateBuffer)
                it["inputTextureCoordinate2"] =
                    VertexAttribute(buffer = defaultTextureCoordinateBuffer)
                it["inputTextureCoordinate3"] =
                    VertexAttribute(buffer = defaultTextureCoordinateBuffer)
            }
        } else attributeSettings

        drawArrays(
            program = requestProgram(this@ThreeInputFilterRenderer),
            samplerSettings = samplerSettings,
            uniformSettings = uniformSettings,
            attributeSettings = attributeSettings,
            renderSettings = renderSettings
        )
    }
}
