/*
 * Holds a GLSL fragment program that cuts the frame into vertical slices and fills each slice from
 * a mirrored, horizontally shifted read of the input, then recolors that sample through a lookup
 * texture. The slice index modulo 4 picks one of three coordinate rules, and the lookup step runs
 * on every pixel after the mirror step. The host must bind the input to inputImageTexture and the
 * lookup image to inputImageTexture2, and set sliceCount before drawing.
 */
package com.navercorp.vtech.filterrecipe.filter.vfx

internal object VfxBlindFilterShader {
    /**
     * Modes 0 and 2 keep x on the right half and mirror the left half onto it (x below 0.5 reads 1
     * - x), then shift the read by two slice widths, left for mode 0 and right for mode 2; modes 1
     * and 3 mirror the right half onto the left with no shift. With sliceCount 8, x = 0.3 falls in
     * slice 2, so it reads at 0.7 + 0.25 = 0.95. In getLutColor, blue 0.5 scales to 31.5, selects
     * tiles (7, 3) and (0, 4), and mixes them half and half.
     */
    const val FRAGMENT = """
        precision mediump float;
        
        varying highp vec2 textureCoordinate;
        
        uniform sampler2D inputImageTexture;
        uniform sampler2D inputImageTexture2;    // lookup texture
        
        uniform lowp float sliceCount;
        
        highp vec4 getLutColor(highp vec4 originColor, sampler2D lut) {
            highp float blueColor = originColor.b * 63.0;
            highp vec2 quad1;
            quad1.y = floor(floor(blueColor) / 8.0);
            quad1.x = floor(blueColor) - (quad1.y * 8.0);
            highp vec2 quad2;
            quad2.y = floor(ceil(blueColor) / 8.0);
            quad2.x = ceil(blueColor) - (quad2.y * 8.0);
            highp vec2 texPos1;
            texPos1.x = (quad1.x * 0.125) + 0.5 / 512.0 + ((0.125 - 1.0 / 512.0) * originColor.r);
            texPos1.y = (quad1.y * 0.125) + 0.5 / 512.0 + ((0.125 - 1.0 / 512.0) * originColor.g);
            highp vec2 texPos2;
            texPos2.x = (quad2.x * 0.125) + 0.5 / 512.0 + ((0.125 - 1.0 / 512.0) * originColor.r);
            texPos2.y = (quad2.y * 0.125) + 0.5 / 512.0 + ((0.125 - 1.0 / 512.0) * originColor.g);
            lowp vec4 newColor1 = texture2D(lut, texPos1);
            lowp vec4 newColor2 = texture2D(lut, texPos2);
            lowp vec4 newColor = vec4(mix(newColor1, newColor2, fract(blueColor)).rgb, originColor.a);
        
            return newColor;
        }
        
        void main() {
            // Calculate mirred and shifted coord; narrowing은 왼쪽, widening은 오른쪽
            float widthOfSlice = 1. / sliceCount;
            int mode = int(mod(floor(textureCoordinate.x / widthOfSlice), 4.0));     // 0: wide mirror, 2: narrow mirror, etc. mirror
        
            float offset = widthOfSlice*2.0;
        
            // N M W M
            vec2 newCoord;
            if (mode == 2) {        // narrow, copy from left half to right half
                newCoord = abs(vec2(1.) - step(vec2(.5, 0.), textureCoordinate) - textureCoordinate) + vec2(offset, 0.);
                //newCoord = abs(vec2(1.) - step(vec2(.5, 0.), textureCoordinate) - textureCoordinate) - vec2(offset, 0.);
            } else if (mode == 0) { // wide, copy from left half to right half
                //newCoord = abs(step(vec2(.5, 1.), textureCoordinate) - textureCoordinate) + vec2(offset, 0.);
                newCoord = abs(vec2(1.) - step(vec2(.5, 0.), textureCoordinate) - textureCoordinate) - vec2(offset, 0.);
            } else {                // origin, copy from right half to left half
                newCoord = abs(step(vec2(.5, 1.), textureCoordinate) - textureCoordinate);
                //newCoord = abs(vec2(1.) - step(vec2(.5, 0.), textureCoordinate) - textureCoordinate) - vec2(offset, 0.);
            }
        
            vec4 newColor = getLutColor( texture2D(inputImageTexture, newCoord), inputImageTexture2 );
        
            gl_FragColor = newColor;
        }
        """
}
