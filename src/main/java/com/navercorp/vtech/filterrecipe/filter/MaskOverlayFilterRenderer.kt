/*
 * Draws the mask overlay. Each output pixel blends the first two inputs, using the third input's
 * red channel as the blend weight.
 */
package com.navercorp.vtech.filterrecipe.filter

import com.navercorp.vtech.filterrecipe.core.ThreeInputFilterRenderer

internal class MaskOverlayFilterRenderer(override val descriptor: MaskOverlayFilter) : ThreeInputFilterRenderer<MaskOverlayFilter>() {

    /**
     * mix returns color0*(1-weight)+color1*weight. A mask red of 0 keeps the first image, 1 shows
     * the second, and 0.25 gives 75% first and 25% second; alpha is blended the same way.
     */
    override val fragmentShader = """
            precision highp float;
            
            varying vec2 textureCoordinate;
            varying vec2 textureCoordinate2;
            varying vec2 textureCoordinate3;
            
            uniform sampler2D inputImageTexture;
            uniform sampler2D inputImageTexture2;
            uniform sampler2D inputImageTexture3;   // mask texture, r에 mask value
            
            void main() {
                vec4 color0 = texture2D(inputImageTexture, textureCoordinate);
                vec4 color1 = texture2D(inputImageTexture2, textureCoordinate2);
                float weight = texture2D(inputImageTexture3, textureCoordinate3).r;
                
                gl_FragColor = mix(color0, color1, weight);
            }
    """


}
