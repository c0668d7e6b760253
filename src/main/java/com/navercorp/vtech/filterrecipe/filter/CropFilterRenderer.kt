/*
 * Renders a crop by keeping the full-screen quad with an identity projection and remapping texture
 * coordinates into the crop rectangle of the input.
 */
package com.navercorp.vtech.filterrecipe.filter

import com.navercorp.vtech.filterrecipe.core.FilterRecipeDSL
import com.navercorp.vtech.filterrecipe.core.OneInputFilterRenderer
import com.navercorp.vtech.filterrecipe.core.renderer.UniformMatrix4f
import com.navercorp.vtech.filterrecipe.util.ImageRect

import glm_.mat4x4.Mat4

/**
 * @suppress
 */
internal class CropFilterRenderer(
    override val descriptor: CropFilter
) : OneInputFilterRenderer<CropFilter>() {

    private val Rect: ImageRect
        get() = descriptor.imageRect

    override val vertexShader: String
        get() = """attribute vec4 position;
 attribute vec4 inputTextureCoordinate;
 
 uniform mat4 mvpMatrix;
 uniform mat4 texMatrix;
 
 varying vec2 textureCoordinate;
 
 void main()
 {
     gl_Position = mvpMatrix * position;
     textureCoordinate = (texMatrix * inputTextureCoordinate).xy;
 }
 """

    override fun onProcess(): FilterRecipeDSL = FilterRecipeDSL {
        val input = descriptor.input
        // The two outer flip pairs make y count from the image top. Tracing input 100x100 and rect
        // x 10, y 20, w 50, h 40: u maps to 0.1..0.6 and v to 0.4..0.8, so the rect's top edge
        // sits at 1 - 20/100.
        val _texMatrix = Mat4().translate(0f, 1f, 0f)
            .scale(1f, -1f, 1f)
            .translate(
                Rect.x.toFloat() / input.width,
                Rect.y.toFloat() / input.height,
                0f
            )
            .scale(
                Rect.width.toFloat() / input.width,
                Rect.height.toFloat() / input.height,
                1f
            )
            .translate(0f, 1f, 0f)
            .scale(1f, -1f, 1f)

        // Identity leaves the output quad covering the whole target; only the sampling position
        // changes.
        uniformSettings["mvpMatrix"] = UniformMatrix4f(Mat4.identity())
        uniformSettings["texMatrix"] = UniformMatrix4f(_texMatrix)
    }
}
