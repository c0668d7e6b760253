/*
 * Draws the doodle texture as a full-screen quad blended over what is already in the target. On
 * the render thread, process first lets the shared context initialize itself and stops if that
 * context has been released. Otherwise it matches the doodle size to the layer's dimensions,
 * refreshes the doodle texture and draws it with a pass-through shader pair. The layer's width and
 * height come from DoodleFilter, which copies them from its input image.
 */
package com.navercorp.vtech.filterrecipe.filter.doodle

import com.navercorp.vtech.filterrecipe.annotation.RenderThread
import com.navercorp.vtech.filterrecipe.core.FilterRecipeDSL
import com.navercorp.vtech.filterrecipe.core.LayerRenderer
import com.navercorp.vtech.filterrecipe.core.DefaultPositionBuffer as defaultPositionBuffer
import com.navercorp.vtech.filterrecipe.core.DefaultVerticalFlipTextureCoordinateBuffer as defaultVerticalFlipTextureCoordinateBuffer
import com.navercorp.vtech.filterrecipe.core.drawArrays
import com.navercorp.vtech.filterrecipe.core.height
import com.navercorp.vtech.filterrecipe.core.width
import com.navercorp.vtech.filterrecipe.core.renderer.BlendFunction
import com.navercorp.vtech.filterrecipe.core.renderer.Sampler
import com.navercorp.vtech.filterrecipe.core.renderer.VertexAttribute

internal class DoodleFilterRenderer(
    override val descriptor: DoodleFilter
) : LayerRenderer<DoodleFilter>() {
    /**
     * Passes the position through unchanged and hands the texture coordinate to the fragment
     * stage.
     */
    override val vertexShader: String =
        "attribute vec4 position;\n" +
            " attribute vec4 inputTextureCoordinate;\n" +
            " \n" +
            " varying vec2 textureCoordinate;\n" +
            " \n" +
            " void main()\n" +
            " {\n" +
            "     gl_Position = position;\n" +
            "     textureCoordinate = inputTextureCoordinate.xy;\n" +
            " }\n" +
            " "

    /**
     * Outputs the sampled doodle pixel as it is; all compositing comes from the blend function.
     */
    override val fragmentShader: String =
        "varying highp vec2 textureCoordinate;\n" +
            " \n" +
            " uniform sampler2D inputImageTexture;\n" +
            " \n" +
            " void main()\n" +
            " {\n" +
            "     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            " }\n" +
            " "

    val context: DoodleFilterRendererContext
        get() = descriptor.rendererContext

    @RenderThread
    override fun process(): FilterRecipeDSL = FilterRecipeDSL {
        with(context) {
            // Initialization runs before the release check, so a released context returns here
            // without drawing.
            initializeIfNeeded(this@FilterRecipeDSL)
        }

        if (context.isReleased) {
            return@FilterRecipeDSL
        }

        context.updateDoodleSize(this@DoodleFilterRenderer.width, this@DoodleFilterRenderer.height)
        context.updateDoodleTexture()

        // GL_ONE, GL_ONE_MINUS_SRC_ALPHA
        renderSettings.blend = BlendFunction(1, 771)

        // Throws a NullPointerException if the context has no doodle texture at this point.
        samplerSettings["inputImageTexture"] = Sampler(0, texture = context.doodleTexture!!.id)
        attributeSettings["position"] = VertexAttribute(buffer = defaultPositionBuffer)
        attributeSettings["inputTextureCoordinate"] = VertexAttribute(buffer = defaultVerticalFlipTextureCoordinateBuffer)

        drawArrays(
            requestProgram(this@DoodleFilterRenderer),
            samplerSettings,
            uniformSettings,
            attributeSettings,
            renderSettings
        )
    }
}
