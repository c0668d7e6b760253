/*
 * Holds, as a compile-time constant, fragment shader text identical to the one the sparkle
 * position renderer defines inline.
 */
package com.navercorp.vtech.filterrecipe.filter.animtionEffectFilter

internal object SparklePositionImageCreateFilterShader {
    /**
     * Only the red channel of edge times noise is tested, so the other channels of those inputs
     * never change the result. A passing pixel is opaque gray at the HSV third channel, and any
     * other pixel is transparent black.
     */
    const val FRAGMENT: String = """
        precision mediump float;
        
        varying vec2 textureCoordinate;
        varying vec2 textureCoordinate2;
        varying vec2 textureCoordinate3;
        
        uniform sampler2D inputImageTexture;    // EdgeDetectedTexture
        uniform sampler2D inputImageTexture2;   // whiteNoiseTexture
        uniform sampler2D inputImageTexture3;   // hsvTexture
        
        void main() {
            vec4 edgeColor = texture2D(inputImageTexture, textureCoordinate);
            vec4 whiteNoiseColor = texture2D(inputImageTexture2, textureCoordinate2);
            vec4 hsvColor = texture2D(inputImageTexture3, textureCoordinate3);
            
            vec4 candidate = edgeColor * whiteNoiseColor;
            
            if (candidate.x > 0.0) {
                gl_FragColor = vec4(hsvColor.z, hsvColor.z, hsvColor.z, 1.0);
            } else {
                gl_FragColor = vec4(0.0, 0.0, 0.0, 0.0);
            }
        }
    """
}
