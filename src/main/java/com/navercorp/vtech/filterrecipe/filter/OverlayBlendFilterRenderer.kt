/*
 * Overlays the second input on the first, channel by channel. Where the background channel is
 * below 0.5 the result is twice the product; otherwise it is a screen. For example, bg 0.25 with
 * fg 0.5 gives 0.25, and bg 0.75 with fg 0.5 gives 0.75. The result is mixed into the background
 * by fg.a, and the output alpha is always the background's.
 */
package com.navercorp.vtech.filterrecipe.filter

import com.navercorp.vtech.filterrecipe.core.TwoInputFilterRenderer

internal class OverlayBlendFilterRenderer(override val descriptor: CustomBlendFilter) : TwoInputFilterRenderer<CustomBlendFilter>() {

    override val fragmentShader: String = """
        precision mediump float;
        
        varying highp vec2 textureCoordinate;
        varying highp vec2 textureCoordinate2;
        
        uniform sampler2D inputImageTexture;
        uniform sampler2D inputImageTexture2;
        
        vec3 overlayBlend(vec4 fg, vec4 bg) {
           float r = bg.r < 0.5 ? 2.0 * bg.r * fg.r : 1.0 - 2.0 * (1.0 - bg.r) * (1.0 - fg.r);
           float g = bg.g < 0.5 ? 2.0 * bg.g * fg.g : 1.0 - 2.0 * (1.0 - bg.g) * (1.0 - fg.g);
           float b = bg.b < 0.5 ? 2.0 * bg.b * fg.b : 1.0 - 2.0 * (1.0 - bg.b) * (1.0 - fg.b);
           return mix(bg.rgb, vec3(r, g, b), fg.a);
        }
        
        void main() {
            vec4 bg = texture2D(inputImageTexture, textureCoordinate);
            vec4 fg = texture2D(inputImageTexture2, textureCoordinate2);
            vec3 alphaBlended = overlayBlend(fg, bg);
            gl_FragColor = vec4(alphaBlended, bg.a);
        }
    """
}
