/*
 * Renders a one-input filter as a single pass whose pass-through shaders copy the input texture.
 * process runs the subclass's onProcess steps first. It then fills in default sampler and vertex
 * attribute settings wherever the subclass left them empty. Finally it issues one drawArrays call
 * with the program requested for this renderer.
 */
package com.navercorp.vtech.filterrecipe.core

import com.navercorp.vtech.filterrecipe.core.renderer.Sampler
import com.navercorp.vtech.filterrecipe.core.renderer.SamplerSettings
import com.navercorp.vtech.filterrecipe.core.renderer.VertexAttribute
import com.navercorp.vtech.filterrecipe.core.renderer.VertexAttributeSettings

abstract class OneInputFilterRenderer<T : OneInputFilter> : FilterRenderer<T>() {

    override val vertexShader: String = """attribute vec4 position;
 attribute vec4 inputTextureCoordinate;
 
 varying vec2 textureCoordinate;
 
 void main()
 {
     gl_Position = position;
     textureCoordinate = inputTextureCoordinate.xy;
 }
 """

    override val fragmentShader: String = """varying highp vec2 textureCoordinate;
 
 uniform sampler2D inputImageTexture;
 
 void main()
 {
     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);
 }
 """

    protected open fun onProcess(): FilterRecipeDSL = FilterRecipeDSL.Empty

    /**
     * This is final so every subclass keeps the same order, in which the onProcess DSL is executed
     * before the draw.
     */
    final override fun process(): FilterRecipeDSL = FilterRecipeDSL {

        executeDSL(onProcess())

        with(this@OneInputFilterRenderer) {

            // A default is built only when samplerSettings is empty, binding the input texture to
            // inputImageTexture to match the fragment shader's uniform name.
            val samplerSettings = samplerSettings.ifEmpty {
                SamplerSettings().apply {
                    val texture = this@FilterRecipeDSL.requestTexture(descriptor.input)
                    put(
                        "inputImageTexture",
                        Sampler(
                            0,
                            0,
                            texture.id
                        )
                    )
                }
            }

            // These attribute names must match position and inputTextureCoordinate in the vertex
            // shader.
            val attributeSettings = attributeSettings.ifEmpty {
                VertexAttributeSettings().apply {
                    put("position", VertexAttribute(buffer = defaultPositionBuffer))
                    put(
                        "inputTextureCoordinate",
                        VertexAttribute(buffer = defaultTextureCoordinateBuffer)
                    )
                }
            }

            this@FilterRecipeDSL.drawArrays(
                this@FilterRecipeDSL.requestProgram(this@OneInputFilterRenderer),
                samplerSettings,
                uniformSettings,
                attributeSettings,
                renderSettings
            )
        }
    }
}
