/*
 * Draws the final manga frame from three textures. The edge result comes from input1, the original
 * picture from input2 and a line-pattern texture from input3. onProcess binds them to texture
 * units 0 to 2, sets identity matrices so the vertex shader passes positions and coordinates
 * through unchanged, and passes the opacity. The fragment shader shades each pixel by the
 * original's brightness band and multiplies that shade by the edge value.
 */
package com.navercorp.vtech.filterrecipe.filter

import com.navercorp.vtech.filterrecipe.core.FilterRecipeDSL
import com.navercorp.vtech.filterrecipe.core.ThreeInputFilterRenderer
import com.navercorp.vtech.filterrecipe.core.renderer.Sampler
import com.navercorp.vtech.filterrecipe.core.renderer.Uniform1f
import com.navercorp.vtech.filterrecipe.core.renderer.UniformMatrix4f
import com.navercorp.vtech.filterrecipe.core.renderer.VertexAttribute

import glm_.mat4x4.Mat4

internal class MangaFDoG0Renderer(override val descriptor: MangaFDoG0) : ThreeInputFilterRenderer<MangaFDoG0>() {

    override fun onProcess(): FilterRecipeDSL = FilterRecipeDSL {
        // With identity matrices, vTextureCoord equals the incoming texture coordinate.
        uniformSettings["uMVPMatrix"] = UniformMatrix4f(Mat4.identity())
        uniformSettings["uTexMatrix"] = UniformMatrix4f(Mat4.identity())
        uniformSettings["opacity"] = Uniform1f(descriptor.opacity)

        attributeSettings["aPosition"] = VertexAttribute(
                buffer = defaultPositionBuffer
        )
        attributeSettings["aTextureCoord"] = VertexAttribute(
                buffer = defaultTextureCoordinateBuffer
        )

        // The unit numbers must stay distinct and match the sampler names the fragment shader
        // reads.
        val input1Texture = requestTexture(descriptor.input1)
        val input2Texture = requestTexture(descriptor.input2)
        val input3Texture = requestTexture(descriptor.input3)
        samplerSettings["inputImageTexture"] = Sampler(0, texture = input1Texture.id)
        samplerSettings["inputImageTexture2"] = Sampler(1, texture = input2Texture.id)
        samplerSettings["samplerLine"] = Sampler(2, texture = input3Texture.id)
    }

    /**
     * Brightness is read from the original's red channel. Below 32/255 the pixel is black. Below
     * 60/255 it samples the top half of the line texture, and below 80/255 the bottom half. Above
     * that it is white. For example, gray 0.2 (about 51/255) samples the top half. At opacity
     * exactly 1.0 the result is pure line art. Otherwise it is blended, at the opacity weight,
     * with the original posterized to tenths, e.g. 0.43 becomes 0.4.
     */
    override val fragmentShader: String get() = """
    precision highp float;
    //precision lowp  sampler2D;
    uniform lowp float opacity    ; // line
    uniform sampler2D samplerLine    ; // line
    uniform sampler2D inputImageTexture  ; // edge
    uniform sampler2D inputImageTexture2    ; // input
    //uniform sampler2D samplerTexture0; // texture mask
    
    varying highp vec2 vTextureCoord;
    
    const float THRESHOLD0 = 32.0 / 255.0;
    const float THRESHOLD1 = 60.0 / 255.0;
    const float THRESHOLD2 = 80.0 / 255.0;
    
    /*------------------------------------------------
      main
      -----------------------------------------------*/
    void main() {
         vec4 orgColor = texture2D(inputImageTexture2  , vTextureCoord);
         float gray    = orgColor.r; // input, grayscale
         float edge    = texture2D(inputImageTexture    , vTextureCoord).r; // edge
         //		float texture = texture2D(samplerTexture0, texelCoordinateMask).r; // mask texture
    
         // quantize by the intensity of a input pixel and get alpha intensity from samplerLine (4 levels)
         float line;
         if (gray < THRESHOLD0) {
             line = 0.0;
         }
         else if (gray < THRESHOLD1) {
             line = texture2D(samplerLine, vec2(vTextureCoord.x, vTextureCoord.y * 0.5)).r;
    //            line = 0.5;
         }
         else if (gray < THRESHOLD2) {
    //            line = 0.7;
             line = texture2D(samplerLine, vec2(vTextureCoord.x, vTextureCoord.y * 0.5 + 0.5)).r;
         }
         else {
             line = 1.0;
         }
    
         vec4 color = vec4(vec3(line * edge), 1.0);
         if (opacity == 1.0) {
             gl_FragColor = color;
         }
         else {
             lowp vec4 colorB = clamp(vec4(floor((orgColor.rgb * 10.0) + 0.5) / 10.0, 1.0), 0.0, 1.0);
             lowp vec4 colorA = color;
             gl_FragColor = vec4(mix(colorB.rgb, colorA.rgb, colorA.a * opacity), colorA.a);
         }
    }
"""

    override val vertexShader: String get() = """
    uniform mat4 uMVPMatrix;
    uniform mat4 uTexMatrix;
    attribute vec4 aPosition;
    attribute vec4 aTextureCoord;
    varying vec2 vTextureCoord;
    
    void main()
    {
        gl_Position = uMVPMatrix * aPosition;
        vTextureCoord = (uTexMatrix * aTextureCoord).xy;
    }
"""
}
