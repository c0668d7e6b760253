/*
 * Renders a sparkle position mask. A pixel is marked when the red channel of the edge image times
 * the white-noise image is positive. A marked pixel takes the HSV image's third channel as its
 * gray level.
 */
package com.navercorp.vtech.filterrecipe.filter.animtionEffectFilter

import com.navercorp.vtech.filterrecipe.core.ThreeInputFilterRenderer

internal class SparklePositionImageCreateFilterRenderer(override val descriptor: SparklePositionImageCreateFilter) :
    ThreeInputFilterRenderer<SparklePositionImageCreateFilter>() {

    /**
     * Example: edge red 0.5 and noise red 0.2 give a candidate of 0.1, which is above zero. With
     * an HSV third channel of 0.8 the output is opaque (0.8, 0.8, 0.8, 1). If either red is 0, the
     * pixel becomes transparent black.
     */
    override val fragmentShader: String = """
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
