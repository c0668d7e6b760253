package com.navercorp.vtech.filterrecipe.filter.vfx

import com.navercorp.vtech.filterrecipe.core.TwoInputFilterRenderer

internal class VfxMultiplyBlendFilterRenderer(override val descriptor: VfxMultiplyBlendFilter) :
    TwoInputFilterRenderer<VfxMultiplyBlendFilter>() {

    /**
     * The second image multiplies the first, mixed in by the second's alpha; the output keeps the first's alpha.
     */
    override val fragmentShader: String = """
        precision mediump float;
        
        varying highp vec2 textureCoordinate;
        varying highp vec2 textureCoordinate2;
        
        uniform sampler2D inputImageTexture;
        uniform sampler2D inputImageTexture2;
        
        void main() {
            vec4 base = texture2D(inputImageTexture, textureCoordinate);
            vec4 overlay = texture2D(inputImageTexture2, textureCoordinate2);
            gl_FragColor = vec4(mix(base.rgb, base.rgb * overlay.rgb, overlay.a), base.a);
        }
    """
}
