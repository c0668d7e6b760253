/*
 * Holds the GLSL fragment shader for the random noise filter. It groups screen pixels into square
 * cells, hashes each cell with the seed, and adds an equal offset to every channel of the source
 * colour.
 */
package com.navercorp.vtech.filterrecipe.filter.vfx

internal object VfxRandomNoiseFilterShader {
  /**
   * Cells are noiseSize pixels wide: with noiseSize 4, pixels 0 to 3 share one floor value and so
   * one noise level. The offset random(seed) * noiseAmount runs from 0 up to just under
   * noiseAmount, and vec4() also adds it to alpha.
   */
  const val FRAGMENT = """
        precision mediump float;
        
        varying vec2 textureCoordinate;
        
        uniform sampler2D inputImageTexture;
        
        uniform float noiseSize;
        uniform float noiseAmount;
        uniform float randomSeed;
        
        highp float random(vec2 seed) {
            highp float a = 12.9898;
            highp float b = 78.233;
            highp float c = 43758.5453;
            highp float dt = dot(seed.xy, vec2(a, b));
            highp float sn = mod(dt, 3.14);
            return fract(sin(sn) * c);
        }
        
        void main() {
            vec4 originColor = texture2D(inputImageTexture, textureCoordinate);
            vec2 seed = floor(gl_FragCoord.xy / noiseSize) * randomSeed;
            vec4 noiseColor = vec4(random(seed) * noiseAmount);
            //gl_FragColor = originColor + noiseAmount * ( noiseColor - originColor ); // interpolate
            gl_FragColor = originColor + noiseColor;
        }
        """
}
