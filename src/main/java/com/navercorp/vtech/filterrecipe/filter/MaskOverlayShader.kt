/*
 * Keeps the mask overlay fragment program as a constant, identical to the one
 * MaskOverlayFilterRenderer defines inline.
 */
package com.navercorp.vtech.filterrecipe.filter

internal object MaskOverlayShader {
    /**
     * Samples the third texture's red channel as the weight w and outputs first*(1-w)+second*w for
     * every component, alpha included.
     */
    const val FRAGMENT_SHADER = """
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
