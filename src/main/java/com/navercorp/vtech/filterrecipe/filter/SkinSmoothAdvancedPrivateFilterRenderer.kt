/*
 * Draws the advanced skin-smooth pass as a full-screen quad. process binds the descriptor's four
 * images to texture units 0 to 3 under the uniform names the fragment shader declares, then draws
 * with the program built from these shaders. For each pixel, the shader picks between the LUT
 * color and the source color using a mask built from the two overlay images.
 */
package com.navercorp.vtech.filterrecipe.filter

import com.navercorp.vtech.filterrecipe.core.FilterRecipeDSL
import com.navercorp.vtech.filterrecipe.core.FilterRenderer
import com.navercorp.vtech.filterrecipe.core.DefaultPositionBuffer as defaultPositionBuffer
import com.navercorp.vtech.filterrecipe.core.DefaultTextureCoordinateBuffer as defaultTextureCoordinateBuffer
import com.navercorp.vtech.filterrecipe.core.drawArrays
import com.navercorp.vtech.filterrecipe.core.renderer.Sampler
import com.navercorp.vtech.filterrecipe.core.renderer.VertexAttribute

/**
 * Renderer for private SkinSmoothAdvancedFilter
 */
internal class SkinSmoothAdvancedPrivateFilterRenderer(
    override val descriptor: SkinSmoothAdvancedPrivateFilter
) : FilterRenderer<SkinSmoothAdvancedPrivateFilter>() {

    override val vertexShader: String = "attribute vec4 position;\n attribute vec4 inputTextureCoordinate;\n \n varying vec2 textureCoordinate;\n \n void main()\n {\n     gl_Position = position;\n     textureCoordinate = inputTextureCoordinate.xy;\n }\n "
    /**
     * The mask is overlay minus blurred overlay plus 0.5. Three self hard-light passes push it
     * away from 0.5, each mapping m to 2m² below 0.5 and to 1-2(1-m)² otherwise, so 0.6 becomes
     * 0.68, 0.795, then 0.916. Only red is used: (r - 75/255) * 255/89, clamped to 0..1, so 0.916
     * gives 1 and an unchanged 0.5 gives about 0.59. mix weights the source by that value and the
     * LUT color by its complement.
     */
    override val fragmentShader: String = "\n    precision mediump float;\n\n    varying mediump vec2 textureCoordinate;\n\n    uniform sampler2D sourceTexture;\n    uniform sampler2D lutTexture;\n    uniform sampler2D gbChannelOverlayTexture;\n    uniform sampler2D blurredGbChannelOverlayTexture;\n\n    float overlayBlend(float b, float s) {\n        return b < 0.5 ? (2.0 * s * b) : (1.0 - 2.0 * (1.0 - b) * (1.0 - s));\n    }\n\n    float hardLightBlend(float b, float s) {\n        return overlayBlend(s, b);\n    }\n\n    vec3 hardLightBlend(vec3 b, vec3 s) {\n        return vec3(\n            hardLightBlend(b.r, s.r),\n            hardLightBlend(b.g, s.g),\n            hardLightBlend(b.b, s.b)\n        );\n    }\n\n    void main() {\n        vec4 sourceColor = texture2D(sourceTexture, textureCoordinate);\n        vec4 lutColor = texture2D(lutTexture, textureCoordinate);\n        vec4 overlayColor = texture2D(gbChannelOverlayTexture, textureCoordinate);\n        vec4 blurredOverlayColor = texture2D(blurredGbChannelOverlayTexture, textureCoordinate);\n\n        vec3 mask = overlayColor.rgb - blurredOverlayColor.rgb + vec3(0.5);\n        mask = hardLightBlend(mask, mask);\n        mask = hardLightBlend(mask, mask);\n        mask = hardLightBlend(mask, mask);\n        \n        float K = 255.0 / (164.0 - 75.0);\n        \n        float maskValue = clamp((mask.r - 75.0 / 255.0) * K, 0.0, 1.0);\n        \n        gl_FragColor = mix(lutColor, sourceColor, maskValue);\n    }\n"

    override fun process(): FilterRecipeDSL = FilterRecipeDSL {
        val sourceTexture = requestTexture(descriptor.source)
        val lutTexture = requestTexture(descriptor.lut)
        val gbChannelOverlayTexture = requestTexture(descriptor.gbChannelOverlay)
        val blurredGbChannelOverlayTexture = requestTexture(descriptor.blurredGbChannelOverlay)

        // Unit numbers must stay distinct, and each key must match a sampler2D name in the
        // fragment shader.
        samplerSettings.apply {
            put("sourceTexture", Sampler(0, texture = sourceTexture.id))
            put("lutTexture", Sampler(1, texture = lutTexture.id))
            put("gbChannelOverlayTexture", Sampler(2, texture = gbChannelOverlayTexture.id))
            put("blurredGbChannelOverlayTexture", Sampler(3, texture = blurredGbChannelOverlayTexture.id))
        }

        attributeSettings.apply {
            // The default buffers supply the quad corners and texture coordinates for the vertex
            // shader's position and inputTextureCoordinate attributes.
            put("position", VertexAttribute(buffer = defaultPositionBuffer))
            put("inputTextureCoordinate", VertexAttribute(buffer = defaultTextureCoordinateBuffer))
        }

        drawArrays(
            requestProgram(this@SkinSmoothAdvancedPrivateFilterRenderer),
            samplerSettings,
            uniformSettings,
            attributeSettings,
            renderSettings
        )
    }

}
