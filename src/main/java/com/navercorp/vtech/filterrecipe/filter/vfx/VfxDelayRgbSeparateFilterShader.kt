/*
 * Holds the GLSL fragment shader for the two-delay RGB-split effect as a compile-time constant. It
 * samples the current frame and two delayed frames at the same coordinate. Each colour channel is
 * blended by the matching components of activeFirstDelay and activeSecondDelay, and the current
 * frame gets whatever weight is left. With w1 = 0.5 and w2 = 0.25 on red, output red is 0.25 ×
 * current + 0.5 × first + 0.25 × second. Alpha is copied from the current frame.
 */
package com.navercorp.vtech.filterrecipe.filter.vfx

internal object VfxDelayRgbSeparateFilterShader {
    const val FRAGMENT = """
        precision mediump float;
        
        varying vec2 textureCoordinate;
        
        uniform highp vec3 activeFirstDelay; // use delay frame.
        uniform highp vec3 activeSecondDelay;
        
        uniform sampler2D inputImageTexture;
        uniform sampler2D inputImageTexture2; // first delayed frame
        uniform sampler2D inputImageTexture3; // second delayed frame
        
        void main() {
            highp vec3 isActiveDelay = activeFirstDelay;
            highp vec3 isActiveDelay2 = activeSecondDelay;
            highp vec4 originColor = texture2D(inputImageTexture, textureCoordinate);
            highp vec3 delayColor = texture2D(inputImageTexture2, textureCoordinate).rgb;
            highp vec3 delayColor2 = texture2D(inputImageTexture3, textureCoordinate).rgb;
            highp vec3 resColor;
            resColor.r = originColor.r * (1.0 - (isActiveDelay2.x + isActiveDelay.x))
                                       + (isActiveDelay.x * delayColor.r)
                                       + (isActiveDelay2.x * delayColor2.r);
            resColor.g = originColor.g * (1.0 - (isActiveDelay2.y + isActiveDelay.y))
                                       + (isActiveDelay.y * delayColor.g)
                                       + (isActiveDelay2.y * delayColor2.g);
            resColor.b = originColor.b * (1.0 - (isActiveDelay2.z + isActiveDelay.z))
                                       + (isActiveDelay.z * delayColor.b)
                                       + (isActiveDelay2.z * delayColor2.b);
            gl_FragColor = vec4(resColor, originColor.w);
        }
        """
}
