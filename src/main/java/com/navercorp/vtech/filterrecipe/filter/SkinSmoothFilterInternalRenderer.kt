/*
 * Renders skin smoothing from two inputs, the picture and a blurred copy of it, with the fragment
 * shader below. On each pass, onProcess hands the descriptor's nine float settings to that shader
 * as uniforms. The output keeps the first input's alpha, and intensity 0 returns the picture
 * unchanged.
 */
package com.navercorp.vtech.filterrecipe.filter

import com.navercorp.vtech.filterrecipe.core.FilterRecipeDSL
import com.navercorp.vtech.filterrecipe.core.TwoInputFilterRenderer
import com.navercorp.vtech.filterrecipe.core.renderer.Uniform1f

/**
 * Reads the descriptor's settings only in onProcess; the shader text itself is fixed and does not
 * depend on them.
 */
internal class SkinSmoothFilterInternalRenderer(override val descriptor: SkinSmoothFilterInternal) :
    TwoInputFilterRenderer<SkinSmoothFilterInternal>() {

    /**
     * Skin is told by a YCbCr range scaled by factor1..3; where the detail (input minus the bilateral blur) is
     * small (factor4..6 weight its r, g and b), the blurred colour is laid over the input by blurOpacity,
     * brightened by factor7, and the result mixed in by intensity.
     */
    override val fragmentShader: String = """
        precision mediump float;
        
        varying highp vec2 textureCoordinate;
        varying highp vec2 textureCoordinate2;
        
        uniform sampler2D inputImageTexture;
        uniform sampler2D inputImageTexture2;
        uniform float blurOpacity;
        uniform float factor1;
        uniform float factor2;
        uniform float factor3;
        uniform float factor4;
        uniform float factor5;
        uniform float factor6;
        uniform float factor7;
        uniform float intensity;
        
        void main() {
            vec4 color = texture2D(inputImageTexture, textureCoordinate);
            vec4 blurred = texture2D(inputImageTexture2, textureCoordinate2);
            float cb = 0.5 - 0.168736 * color.r - 0.331264 * color.g + 0.5 * color.b;
            float cr = 0.5 + 0.5 * color.r - 0.418688 * color.g - 0.081312 * color.b;
            float skin = clamp(factor1 * (1.0 - abs(cr - 0.58) * factor2 * 4.0 - abs(cb - 0.42) * factor3 * 4.0), 0.0, 1.0);
            vec3 detail = abs(color.rgb - blurred.rgb) * vec3(factor4, factor5, factor6);
            float flatness = 1.0 - clamp(max(detail.r, max(detail.g, detail.b)) * 4.0, 0.0, 1.0);
            vec3 smoothed = mix(color.rgb, blurred.rgb * factor7, blurOpacity * skin * flatness);
            gl_FragColor = vec4(mix(color.rgb, clamp(smoothed, 0.0, 1.0), intensity), color.a);
        }
    """

    /**
     * Each key must equal a uniform name declared in fragmentShader, since the map is keyed by
     * those names. Worked case: with skin 1, flatness 1, blurOpacity 0.5, factor7 1 and intensity
     * 1, a pixel comes out halfway between the input and the blurred colour. Intensity 0.5 then
     * halves that change again, to a quarter of the way.
     */
    override fun onProcess(): FilterRecipeDSL = FilterRecipeDSL {
        uniformSettings["blurOpacity"] = Uniform1f(descriptor.blurOpacity)
        uniformSettings["factor1"] = Uniform1f(descriptor.factor1)
        uniformSettings["factor2"] = Uniform1f(descriptor.factor2)
        uniformSettings["factor3"] = Uniform1f(descriptor.factor3)
        uniformSettings["factor4"] = Uniform1f(descriptor.factor4)
        uniformSettings["factor5"] = Uniform1f(descriptor.factor5)
        uniformSettings["factor6"] = Uniform1f(descriptor.factor6)
        uniformSettings["factor7"] = Uniform1f(descriptor.factor7)
        uniformSettings["intensity"] = Uniform1f(descriptor.intensity)
    }
}
