/*
 * Holds the color-dodge fragment shader. It divides the base by one minus the blend, then mixes
 * that with the base by the blend's alpha.
 */
package com.navercorp.vtech.filterrecipe.filter.vfx

internal object VfxColorDodgeBlendFilterShader {
    /**
     * With base 0.4 and an opaque blend of 0.5, the result is 0.4/0.5 = 0.8. A blend pixel equal
     * to vec4(1.0) is used as is, so it is never divided by zero. The output keeps the base alpha.
     */
    const val FRAGMENT =
        """
        precision mediump float;
        
        varying highp vec2 textureCoordinate;
        
        uniform sampler2D inputImageTexture;
        uniform sampler2D inputImageTexture2;    // blend image
        
        void main() {
            vec4 topLayer = texture2D(inputImageTexture2, textureCoordinate);
            vec4 bottomLayer = texture2D(inputImageTexture, textureCoordinate);
        
            vec4 blendedColor = (topLayer == vec4(1.0)) ? topLayer : clamp(bottomLayer / (1.0 - topLayer), 0.0, 1.0);
        
            vec3 alpha = vec3(topLayer.w);
        
            blendedColor.rgb = blendedColor.rgb * (alpha) + bottomLayer.rgb * (1.0 - alpha);
        
            gl_FragColor = vec4(blendedColor.rgb, bottomLayer.w);
        }
    """
}
