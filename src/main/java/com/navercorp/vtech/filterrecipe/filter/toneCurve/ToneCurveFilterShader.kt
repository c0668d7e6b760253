package com.navercorp.vtech.filterrecipe.filter.toneCurve

/**
 * Uniforms: inputTexture is the input image, lutTexture the 256x1 tone curve lookup table,
 * intensity the blend factor between the original and the adjusted color.
 */
internal object ToneCurveFilterShader {
    /**
     * Each channel value selects a texel center: 0 maps to 0.5/256 and 1.0 to 255.5/256, so
     * filtering never blends neighbouring entries. An intensity of 0 keeps the original color.
     */
    const val FRAGMENT = """
        precision highp float;
        
        varying vec2 textureCoordinate;
        
        uniform sampler2D inputTexture;
        uniform sampler2D lutTexture;
        
        uniform float intensity;
        
        void main() {
            lowp vec4 originalColor = texture2D(inputTexture, textureCoordinate);
            
            mediump float r = texture2D(lutTexture, vec2((originalColor.r * 255.0 + 0.5)/256.0, 0.5)).r;
            mediump float g = texture2D(lutTexture, vec2((originalColor.g * 255.0 + 0.5)/256.0, 0.5)).g;
            mediump float b = texture2D(lutTexture, vec2((originalColor.b * 255.0 + 0.5)/256.0, 0.5)).b;
            
            lowp vec4 newColor = vec4(r, g, b, originalColor.a);
    
            gl_FragColor = vec4(mix(originalColor, newColor, intensity).xyz, originalColor.a);
        }
    """
}
