/*
 * Draws the src image of a GlBlendFilter through pass-through shaders, so combining it with the
 * existing target contents is left to GL blending chosen by blendMode. process fills the
 * renderer's own blend, attribute and sampler settings, then issues one drawArrays call that uses
 * them.
 */
package com.navercorp.vtech.filterrecipe.filter

import androidx.annotation.NonNull
import com.navercorp.vtech.filterrecipe.core.FilterRecipeDSL
import com.navercorp.vtech.filterrecipe.core.LayerRenderer
import com.navercorp.vtech.filterrecipe.core.drawArrays
import com.navercorp.vtech.filterrecipe.core.renderer.Sampler
import com.navercorp.vtech.filterrecipe.core.renderer.VertexAttribute

internal class GlBlendFilterRenderer(@NonNull override val descriptor: GlBlendFilter) : LayerRenderer<GlBlendFilter>() {
    @NonNull
    override val vertexShader = """attribute vec4 position;
 attribute vec4 inputTextureCoordinate;
 
 varying vec2 textureCoordinate;
 
 void main()
 {
     gl_Position = position;
     textureCoordinate = inputTextureCoordinate.xy;
 }
 """

    @NonNull
    override val fragmentShader = """varying highp vec2 textureCoordinate;
 
 uniform sampler2D inputImageTexture;
 
 void main()
 {
     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);
 }
 """

    @NonNull
    override fun process(): FilterRecipeDSL {
        return FilterRecipeDSL {
            // This must be set before drawArrays, which reads renderSettings to apply the blend.
            this@GlBlendFilterRenderer.renderSettings.blend = this.blend(descriptor.blendMode)

            this@GlBlendFilterRenderer.attributeSettings.put("position", VertexAttribute(
                    buffer = this.defaultPositionBuffer))
            this@GlBlendFilterRenderer.attributeSettings.put("inputTextureCoordinate", VertexAttribute(
                    buffer = this.defaultTextureCoordinateBuffer))

            // Only src is bound as a texture; dst is never sampled here.
            val srcTexture = this.requestTexture(descriptor.src)
            this@GlBlendFilterRenderer.samplerSettings.put("inputImageTexture", Sampler(
                    0, texture = srcTexture.id))

            this.drawArrays(this.requestProgram(renderer = this@GlBlendFilterRenderer),
                    samplerSettings = this@GlBlendFilterRenderer.samplerSettings,
                    uniformSettings = this@GlBlendFilterRenderer.uniformSettings,
                    attributeSettings = this@GlBlendFilterRenderer.attributeSettings,
                    renderSettings = this@GlBlendFilterRenderer.renderSettings)
        }
    }

}
