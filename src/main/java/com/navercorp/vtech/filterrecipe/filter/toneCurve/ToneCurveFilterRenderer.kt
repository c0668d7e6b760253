/*
 * Renders a ToneCurveFilter by passing each colour channel through a lookup texture owned by the
 * shared renderer context, then blending the result with the original colour by intensity. process
 * builds a recipe in a fixed order. It asks the context to initialise, requests the input texture,
 * and falls back to a plain copy if the context is released. It then refreshes the lookup when
 * needed, binds the uniforms, samplers and vertex attributes, and draws. The update has to come
 * before lutTexture is read so that the draw uses the latest curve.
 */
package com.navercorp.vtech.filterrecipe.filter.toneCurve

import com.navercorp.vtech.filterrecipe.core.FilterRecipeDSL
import com.navercorp.vtech.filterrecipe.core.FilterRenderer
import com.navercorp.vtech.filterrecipe.core.copyFrom
import com.navercorp.vtech.filterrecipe.core.DefaultPositionBuffer as defaultPositionBuffer
import com.navercorp.vtech.filterrecipe.core.DefaultTextureCoordinateBuffer as defaultTextureCoordinateBuffer
import com.navercorp.vtech.filterrecipe.core.drawArrays
import com.navercorp.vtech.filterrecipe.core.renderer.Sampler
import com.navercorp.vtech.filterrecipe.core.renderer.Uniform1f
import com.navercorp.vtech.filterrecipe.core.renderer.VertexAttribute

class ToneCurveFilterRenderer(override val descriptor: ToneCurveFilter) :
    FilterRenderer<ToneCurveFilter>() {

    private val context get() = descriptor.rendererContext

    /**
     * A channel value v in 0..1 maps to the texel centre (v*255+0.5)/256 in a 256-texel row. For
     * example, v=0 reads 0.5/256 and v=1 reads 255.5/256. Red reads the lookup's red channel,
     * green its green and blue its blue, and alpha is carried through unchanged.
     */
    override val fragmentShader: String =
        "\n        precision highp float;\n        \n        varying vec2 textureCoordinate;\n        \n        uniform sampler2D inputTexture;\n        uniform sampler2D lutTexture;\n        \n        uniform float intensity;\n        \n        void main() {\n            lowp vec4 originalColor = texture2D(inputTexture, textureCoordinate);\n            \n            mediump float r = texture2D(lutTexture, vec2((originalColor.r * 255.0 + 0.5)/256.0, 0.5)).r;\n            mediump float g = texture2D(lutTexture, vec2((originalColor.g * 255.0 + 0.5)/256.0, 0.5)).g;\n            mediump float b = texture2D(lutTexture, vec2((originalColor.b * 255.0 + 0.5)/256.0, 0.5)).b;\n            \n            lowp vec4 newColor = vec4(r, g, b, originalColor.a);\n    \n            gl_FragColor = vec4(mix(originalColor, newColor, intensity).xyz, originalColor.a);\n        }\n    "

    override val vertexShader: String =
        "attribute vec4 position;\n attribute vec4 inputTextureCoordinate;\n \n varying vec2 textureCoordinate;\n \n void main()\n {\n     gl_Position = position;\n     textureCoordinate = inputTextureCoordinate.xy;\n }\n "

    override fun process(): FilterRecipeDSL = FilterRecipeDSL {
        with(context) {
            context.initializeIfNeeded(this@FilterRecipeDSL) { initialize() }
        }

        val inputTexture = requestTexture(descriptor.input)

        // Once the context is released its lookup texture is not used, and the input passes
        // through as a straight copy.
        if (context.isReleased) {
            copyFrom(inputTexture)
            return@FilterRecipeDSL
        }

        // The update runs before lutTexture is fetched below so that changed curve data reaches
        // this frame.
        if (context.needUpdate) {
            context.update()
        }

        uniformSettings.apply {
            put("intensity", Uniform1f(descriptor.intensity))
        }

        val lutTexture = context.lutTexture

        samplerSettings.apply {
            // Distinct texture units 0 and 1 let both samplers be bound in the same draw.
            put("inputTexture", Sampler(0, texture = inputTexture.id))
            put("lutTexture", Sampler(1, texture = lutTexture.id))
        }

        attributeSettings.apply {
            put("position", VertexAttribute(buffer = defaultPositionBuffer))
            put("inputTextureCoordinate", VertexAttribute(buffer = defaultTextureCoordinateBuffer))
        }

        // Draws the default full-frame quad with the program built from this renderer's shaders.
        drawArrays(
            requestProgram(this@ToneCurveFilterRenderer),
            samplerSettings,
            uniformSettings,
            attributeSettings,
            renderSettings,
        )
    }
}
