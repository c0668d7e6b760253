/*
 * Holds a single-delay fragment shader as a constant. Each colour channel is linearly mixed
 * between the current frame and the delayed frame by the matching activeDelay component. For
 * activeDelay (0,1,0), green comes entirely from the delayed frame, while red, blue and alpha stay
 * from the current frame.
 */
package com.navercorp.vtech.filterrecipe.filter.vfx

internal object VfxDelayShader {
    const val FRAGMENT = """
        precision mediump float;
        
        varying vec2 textureCoordinate;
        
        uniform highp vec3 activeDelay; // use delay frame.
        
        uniform sampler2D inputImageTexture;
        uniform sampler2D inputImageTexture2; // delayed frame

        void main() {
            highp vec3 isActiveDelay = activeDelay.rgb;
            highp vec4 originColor = texture2D(inputImageTexture, textureCoordinate);
            highp vec4 delayColor = texture2D(inputImageTexture2, textureCoordinate);
            highp vec3 resColor;
            resColor.r = originColor.r * (1.0-isActiveDelay.x) + delayColor.r * (isActiveDelay.x);
            resColor.g = originColor.g * (1.0-isActiveDelay.y) + delayColor.g * (isActiveDelay.y);
            resColor.b = originColor.b * (1.0-isActiveDelay.z) + delayColor.b * (isActiveDelay.z);
            gl_FragColor = vec4(resColor, originColor.w);
        }
    """
}
