/*
 * Renders a soft-light blend of two textures for a CustomBlendFilter: the first texture is the
 * base and the second is the blend layer, whose alpha sets how much of the blended colour replaces
 * the base.
 */
package com.navercorp.vtech.filterrecipe.filter

import com.navercorp.vtech.filterrecipe.core.TwoInputFilterRenderer

internal class SoftLightBlendFilterRenderer(
    override val descriptor: CustomBlendFilter,
) : TwoInputFilterRenderer<CustomBlendFilter>() {

    /**
     * Each channel uses 2·bg·fg + bg²(1 − 2fg) when fg < 0.5, else √bg(2fg − 1) + 2bg(1 − fg). At
     * fg = 0.5 the second form gives 2bg·0.5 = bg, so mid-grey leaves the base unchanged. The
     * output keeps the base's alpha, and fg.a = 0 returns the base colour.
     */
    override val fragmentShader = """
        precision highp float;
        
        varying highp vec2 textureCoordinate;
        varying highp vec2 textureCoordinate2;
        
        uniform sampler2D inputImageTexture;
        uniform sampler2D inputImageTexture2;
        
        vec3 softLightBlend(vec4 fg, vec4 bg) {
            float r = fg.r < 0.5 
                   ? 2.0 * bg.r * fg.r + bg.r * bg.r * (1.0 - 2.0 * fg.r)
                    : sqrt(bg.r) * (2.0 * fg.r - 1.0) + (2.0 * bg.r) * (1.0 - fg.r);
            float g = fg.g < 0.5 
                    ? 2.0 * bg.g * fg.g + bg.g * bg.g * (1.0 - 2.0 * fg.g)
                    : sqrt(bg.g) * (2.0 * fg.g - 1.0) + (2.0 * bg.g) * (1.0 - fg.g);
            float b = fg.b < 0.5 
                    ? 2.0 * bg.b * fg.b + bg.b * bg.b * (1.0 - 2.0 * fg.b)
                    : sqrt(bg.b) * (2.0 * fg.b - 1.0) + (2.0 * bg.b) * (1.0 - fg.b);
            return mix(bg.rgb, vec3(r, g, b), fg.a);
        }
        
        void main() {
            vec4 bg = texture2D(inputImageTexture, textureCoordinate);
            vec4 fg = texture2D(inputImageTexture2, textureCoordinate2);
            vec3 alphaBlended = softLightBlend(fg, bg);
            gl_FragColor = vec4(alphaBlended, bg.a);
        }
    """
}
