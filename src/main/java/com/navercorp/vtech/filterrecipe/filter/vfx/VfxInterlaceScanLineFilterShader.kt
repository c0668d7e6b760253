/*
 * Holds the GLSL fragment source for the scan-line effect, returned unchanged by the renderer's
 * fragmentShader getter.
 */
package com.navercorp.vtech.filterrecipe.filter.vfx

internal object VfxInterlaceScanLineFilterShader {

    /**
     * Per pixel, a noise value of up to 0.1 is added first; every fragment in the same 3×3 block
     * gets the same value, and the seed uniform makes it vary between calls. Then sin(y·lineCount)
     * on red and blue and cos on green, scaled by the pixel and by lineIntensity, is added. Next,
     * noiseIntensity, clamped to [0,1], blends from the original toward this result, so 0 returns
     * the input. Grayscale is applied last and alpha is kept. With lineCount 62.83, y from 0 to 1
     * spans about ten sine periods.
     */
    const val FRAGMENT = """
        precision mediump float;
        
        varying vec2 textureCoordinate;
        
        uniform sampler2D inputImageTexture;
        
        uniform float lineCount;
        uniform float lineIntensity;
        uniform float noiseIntensity;
        uniform int grayScale;
        uniform float seed;
        
        highp float random(vec2 seed) {
            highp float a = 12.9898;
            highp float b = 78.233;
            highp float c = 43758.5453;
            highp float dt = dot(seed.xy, vec2(a, b));
            highp float sn = mod(dt, 3.14);
            return fract(sin(sn) * c);
        }
        
        void main() {
            vec4 org_color = texture2D(inputImageTexture, textureCoordinate);
            vec2 seed = floor(gl_FragCoord.xy / 3.0) * seed;   // noise size
            vec3 noise_color = vec3(random(seed) * 0.1);        // noise amount
            vec3 new_color = org_color.rgb + noise_color;
            vec2 sin_cos = vec2(sin(textureCoordinate.y * lineCount), cos(textureCoordinate.y * lineCount));
            new_color.rgb += org_color.rgb * vec3(sin_cos.x, sin_cos.y, sin_cos.x) * lineIntensity;
            new_color = org_color.rgb + clamp(noiseIntensity, 0.0, 1.0) * (new_color - org_color.rgb);
            if (grayScale == 1) {
                new_color = vec3(new_color.r * 0.3 + new_color.g * 0.59 + new_color.b * 0.11);
            }
            gl_FragColor = vec4(new_color, org_color.a);
        }
        """
}
