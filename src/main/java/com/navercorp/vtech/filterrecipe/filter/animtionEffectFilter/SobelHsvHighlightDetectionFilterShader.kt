/*
 * Holds the shader pair for a Sobel edge pass over an image whose channels are read as HSV: y is
 * compared with the saturation threshold and z with the intensity thresholds. The vertex shader
 * precomputes the eight neighbour coordinates one texel away, and the fragment shader samples
 * them. A pixel survives only if its saturation is at most the saturation threshold, its Sobel
 * magnitude on z lies in the fixed band 0.5 to 1.0, and its own z lies strictly between the low
 * and high intensity thresholds. Surviving pixels are written as opaque gray equal to the
 * magnitude; all others become transparent black.
 */
package com.navercorp.vtech.filterrecipe.filter.animtionEffectFilter

internal object SobelHsvHighlightDetectionFilterShader {
    /**
     * "top" subtracts heightStep and "bottom" adds it; the fragment shader's y gradient depends on
     * this sign choice. For example, with u_Width 640 the horizontal step is 1/640 of the texture
     * width.
     */
    const val VERTEX = """
        attribute vec4 position;
        attribute vec4 inputTextureCoordinate;
        
        uniform float u_Width;
        uniform float u_Height;
        
        varying vec2 textureCoordinate;
        varying vec2 leftTextureCoordinate;
        varying vec2 rightTextureCoordinate;
        varying vec2 topTextureCoordinate;
        varying vec2 topLeftTextureCoordinate;
        varying vec2 topRightTextureCoordinate;
        varying vec2 bottomLeftTextureCoordinate;
        varying vec2 bottomRightTextureCoordinate;
        varying vec2 bottomTextureCoordinate;
        
        void main() {
            gl_Position = position;
            vec2 widthStep = vec2(1.0/u_Width, 0.0);
            vec2 heightStep = vec2(0.0, 1.0/u_Height);
            textureCoordinate = inputTextureCoordinate.xy;
            leftTextureCoordinate =  textureCoordinate.xy - widthStep;
            rightTextureCoordinate =  textureCoordinate.xy + widthStep;
            topTextureCoordinate =  textureCoordinate.xy - heightStep;
            topLeftTextureCoordinate = textureCoordinate.xy - widthStep - heightStep;
            topRightTextureCoordinate = textureCoordinate.xy - heightStep + widthStep;
            bottomLeftTextureCoordinate = textureCoordinate.xy + heightStep - widthStep;
            bottomRightTextureCoordinate = textureCoordinate.xy + heightStep + widthStep;
            bottomTextureCoordinate =  textureCoordinate.xy + heightStep;
        }
    """

    /**
     * Worked case: a left column of z 0 and a right column of z 0.25 give x = 0.25 + 2*0.25 + 0.25
     * = 1.0 and y = 0, so the magnitude is 1.0 and the pixel is kept. A right column of 0.5 gives
     * 2.0, which falls outside the hard-coded 0.5 to 1.0 band, so that pixel is dropped. The
     * saturation test returns before any neighbour is sampled.
     */
    const val FRAGMENT = """
        precision highp float;
        
        varying vec2 textureCoordinate;
        varying vec2 leftTextureCoordinate;
        varying vec2 rightTextureCoordinate;
        varying vec2 topTextureCoordinate;
        varying vec2 topLeftTextureCoordinate;
        varying vec2 topRightTextureCoordinate;
        varying vec2 bottomTextureCoordinate;
        varying vec2 bottomLeftTextureCoordinate;
        varying vec2 bottomRightTextureCoordinate;
        
        uniform sampler2D inputImageTexture;
        uniform float u_IntensityLowThreshold;
        uniform float u_IntensityHighThreshold;
        uniform float u_SaturationThreshold;

        void main() {
            vec4 hsvColor = texture2D(inputImageTexture, textureCoordinate);
            if (hsvColor.y > u_SaturationThreshold) {
                gl_FragColor = vec4(0.0);
                return;
            }
        
            float bottomLeftIntensity = texture2D(inputImageTexture, bottomLeftTextureCoordinate).z;
            float topRightIntensity = texture2D(inputImageTexture, topRightTextureCoordinate).z;
            float topLeftIntensity = texture2D(inputImageTexture, topLeftTextureCoordinate).z;
            float bottomRightIntensity = texture2D(inputImageTexture, bottomRightTextureCoordinate).z;
            float leftIntensity = texture2D(inputImageTexture, leftTextureCoordinate).z;
            float rightIntensity = texture2D(inputImageTexture, rightTextureCoordinate).z;
            float bottomIntensity = texture2D(inputImageTexture, bottomTextureCoordinate).z;
            float topIntensity = texture2D(inputImageTexture, topTextureCoordinate).z;
            
            vec2 gradientDirection;
            gradientDirection.x = -bottomLeftIntensity - 2.0 * leftIntensity - topLeftIntensity + bottomRightIntensity + 2.0 * rightIntensity + topRightIntensity;
            gradientDirection.y = -topLeftIntensity - 2.0 * topIntensity - topRightIntensity + bottomLeftIntensity + 2.0 * bottomIntensity + bottomRightIntensity;
            
            float gradientMagnitude = length(gradientDirection);
            
            if (gradientMagnitude < 0.5 || gradientMagnitude > 1.0) {
                gl_FragColor = vec4(0.0);
            } else {
                if (hsvColor.z > u_IntensityLowThreshold && hsvColor.z < u_IntensityHighThreshold) {
                    gl_FragColor = vec4(vec3(gradientMagnitude), 1.0);
                } else {
                    gl_FragColor = vec4(0.0);
                }
            }
        }   
    """
}
