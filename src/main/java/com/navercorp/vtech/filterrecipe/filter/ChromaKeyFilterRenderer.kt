/*
 * Keys out one input image by color. The fragment shader measures how far each pixel's color is
 * from the key color, and that distance decides how transparent the pixel becomes and how much of
 * its color survives spill removal. onProcess turns the descriptor's values into shader uniforms
 * and sets the blend mode. The key color goes through the same matrix on the CPU that the shader
 * applies to each pixel, so both sides of the distance are in one space.
 */
package com.navercorp.vtech.filterrecipe.filter

import android.opengl.GLES20.GL_ONE
import android.opengl.GLES20.GL_ONE_MINUS_SRC_ALPHA
import android.opengl.GLES20.GL_SRC_ALPHA

import com.navercorp.vtech.filterrecipe.core.FilterRecipeDSL
import com.navercorp.vtech.filterrecipe.core.OneInputFilterRenderer
import com.navercorp.vtech.filterrecipe.core.renderer.BlendFunctionSeparate
import com.navercorp.vtech.filterrecipe.core.renderer.Uniform1f
import com.navercorp.vtech.filterrecipe.core.renderer.Uniform2f
import com.navercorp.vtech.filterrecipe.core.renderer.Uniform4f

import glm_.mat4x4.Mat4

internal class ChromaKeyFilterRenderer(private var curDescriptor: ChromaKeyFilter) : OneInputFilterRenderer<ChromaKeyFilter>() {
    override val descriptor: ChromaKeyFilter
        get() = curDescriptor

    // Same values as yuv_mat in the fragment shader
    private val yuvMatrix =
        Mat4(0.182586f, -0.100644f, 0.439216f, 0.000000f,
              0.614231f, -0.338572f, -0.398942f, 0.000000f,
              0.062007f,  0.439216f, -0.040274f, 0.000000f,
              0.062745f,  0.501961f,  0.501961f, 1.000000f)


    /**
     * For each pixel, the chroma distance is averaged over the center and four neighbors one
     * pixel_size step away: each neighbor counts twice, the center once, and the sum is divided by
     * 9. Alpha is scaled by ((dist - similarity) / smoothness), clamped to 0..1 and raised to 1.5,
     * so any distance at or below similarity becomes fully transparent. Spill blends a grayscale
     * copy toward the original color by the same kind of ratio over spill. Gamma, contrast and
     * brightness are applied last.
     */
    override val fragmentShader: String
        get() {
            return """
    precision highp float;

    varying vec2 textureCoordinate;

    uniform sampler2D inputImageTexture;

    uniform float contrast;   // range?
    uniform float brightness; // range?
    uniform float gamma;      // range?

    uniform vec2 chroma_key;  // range?
    uniform vec2 pixel_size;  // range?

    uniform vec4 color;
    uniform float similarity; // range?
    uniform float smoothness; // range?
    uniform float spill;      // range?
    
    vec3 keyColor = vec3(1.0, 0.0, 0.0);

    mat4 yuv_mat = mat4(
        0.182586, -0.100644,  0.439216, 0.000000,
        0.614231, -0.338572, -0.398942, 0.000000,
        0.062007,  0.439216, -0.040274, 0.000000,
        0.062745,  0.501961,  0.501961, 1.000000
    );

    vec4 CalcColor(vec4 rgba) {
        return vec4(pow(rgba.rgb, vec3(gamma, gamma, gamma)) * contrast + brightness, rgba.a);
    }

    float GetChromaDist(vec3 rgb) {
        vec4 yuvx = yuv_mat * vec4(rgb, 1.0);
        return distance(chroma_key, yuvx.yz);
    }

    vec4 SampleTexture(vec2 uv) {
        return texture2D(inputImageTexture, uv);       
    }

    float GetBoxFilteredChromaDist(vec3 rgb, vec2 texCoord) {
        vec2 h_pixel_size = pixel_size / 2.0;
        vec2 point_0 = vec2(pixel_size.x, h_pixel_size.y);
        vec2 point_1 = vec2(h_pixel_size.x, -pixel_size.y);
        float distVal = GetChromaDist(SampleTexture(texCoord - point_0).rgb);
        distVal += GetChromaDist(SampleTexture(texCoord + point_0).rgb);
        distVal += GetChromaDist(SampleTexture(texCoord - point_1).rgb);
        distVal += GetChromaDist(SampleTexture(texCoord + point_1).rgb);
        distVal *= 2.0;
        distVal += GetChromaDist(rgb);
        return distVal / 9.0;
    }

    vec4 ProcessChromaKey(vec4 rgba, vec2 v_in) {
        float chromaDist = GetBoxFilteredChromaDist(rgba.rgb, v_in);
        float baseMask = chromaDist - similarity;
        float fullMask = pow(clamp(baseMask / smoothness, 0.0, 1.0), 1.5);
        float spillVal = pow(clamp(baseMask / spill, 0.0, 1.0), 1.5);

        rgba *= color;
        rgba.a *= fullMask;

        float desat = (rgba.r * 0.2126 + rgba.g * 0.7152 + rgba.b * 0.0722);
        rgba.rgb = clamp(vec3(desat, desat, desat), 0.0, 1.0) * (1.0 - spillVal) + rgba.rgb * spillVal;

        return CalcColor(rgba);
    }

    vec4 PSChromaKeyRGBA(vec2 v_in) {
        vec4 rgba = texture2D(inputImageTexture, v_in);
        return ProcessChromaKey(rgba, v_in); 
    }

    void main(void) {
        gl_FragColor = PSChromaKeyRGBA(textureCoordinate);
    }
"""
        }

    override fun onProcess(): FilterRecipeDSL = FilterRecipeDSL {

        // Color is weighted by source alpha, so keyed-out pixels leave the destination visible.
        renderSettings.blend = BlendFunctionSeparate(GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA, GL_ONE, GL_ONE_MINUS_SRC_ALPHA)

        // Only the y and z components of this product are sent as chroma_key, to match the yuvx.yz
        // the shader compares against.
        val chromaVec = yuvMatrix.times(descriptor.keyColor.toVec4())
        // Opacity is on a 0–100 scale: 50 gives 0.5, which the shader multiplies into each pixel's
        // alpha through color.
        val opacityF = descriptor.opacity / 100f
        // Negative input shrinks the multiplier and positive input grows it: -1 gives 0.5, 0 gives
        // 1, 1 gives 2.
        val contrastF = if (descriptor.contrast < 0f) 1f / (-descriptor.contrast + 1f) else descriptor.contrast + 1f
        val brightnessF = descriptor.brightness * 0.5f
        // The shader raises the color to this power: gamma 1 gives 0.5 and lightens midtones, -1
        // gives 2 and darkens them, 0 gives 1.
        val gammaF = if (descriptor.gamma < 0f) -descriptor.gamma + 1f else (1f / (descriptor.gamma + 1f))

        // Worked values: similarity 100 gives 0.8, smoothness 100 gives about 0.32, spill 100
        // gives 0.1.
        val similarityF = ((descriptor.similarity * 8f) / 1000f)
        val smoothnessF = ((descriptor.smoothness * 3.1999998f) / 1000f)
        val spillF = (descriptor.spill / 1000f)

        uniformSettings.put("color",  Uniform4f(1f, 1f, 1f, opacityF))
        uniformSettings.put("chroma_key", Uniform2f(chromaVec.y.toFloat(), chromaVec.z.toFloat()))
        // This is one texel in texture-coordinate units, the step the box filter uses; a 1920-wide
        // input gives about 0.00052.
        uniformSettings.put("pixel_size", Uniform2f(1f / descriptor.input.width, 1f / descriptor.input.height))
        uniformSettings.put("contrast", Uniform1f(contrastF))
        uniformSettings.put("brightness", Uniform1f(brightnessF))
        uniformSettings.put("gamma", Uniform1f(gammaF))
        uniformSettings.put("similarity", Uniform1f(similarityF))
        uniformSettings.put("smoothness", Uniform1f(smoothnessF))
        uniformSettings.put("spill", Uniform1f(spillF))
    }
}
