/*
 * Fragment shader for the multi-LUT pass: each pixel picks an atlas tile from the index-map byte
 * under it, then looks up its colour in that tile.
 */
package com.navercorp.vtech.filterrecipe.filter.vfx

/**
 * The index byte is recovered with floor(x*255+0.5). cols is the number of tiles per atlas row.
 * Blue, scaled to 0..depth-1, picks two neighbouring slices, red and green pick the texel inside a
 * slice, and the two samples are mixed by fract(blue), keeping the source alpha. Example: a
 * 1024x64 atlas gives cols 4, and lutNumber 5 gives tile (1,1) at offset (256,16). Blue 0.5
 * becomes 7.5, so slices 7 and 8, at x offsets 112 and 128, are mixed half and half.
 */
internal object VfxMultiLutFilterShader {
    // language=GLSL
    internal const val FRAGMENT = """
        precision highp float;
        
        varying highp vec2 textureCoordinate;
        
        uniform sampler2D inputImageTexture;
        uniform sampler2D inputImageTexture2;    // lut texture
        uniform sampler2D inputImageTexture3;    // lut index map
        
        uniform vec2 multiLutImageSize;
        uniform vec2 singleLutImageSize;
        uniform float colorDepth;
        
        vec4 getSubLutColor(vec4 originColor, sampler2D lut, float lutNumber, vec2 imgSize, vec2 lutSize, float depth) {
            float cols = imgSize.x / lutSize.x;
            //float rows = imgSize.y / lutSize.y;
        
            vec2 lutIdx = vec2(floor(mod(lutNumber, cols)), floor(lutNumber / cols));
            vec2 lutOffset = lutIdx * lutSize;
        
            float blue = originColor.b * (depth - 1.0);
        
            float subCols = lutSize.x / depth;
            //float subRows = lutSize.y / depth;
        
            vec2 quad1;
            quad1.x = mod(floor(blue), subCols);
            quad1.y = floor(floor(blue) / subCols);
        
            vec2 quad2;
            quad2.x = mod(ceil(blue), subCols);
            quad2.y = floor(ceil(blue) / subCols);
        
            vec2 quadOffset1 = quad1 * vec2(depth);
            vec2 quadOffset2 = quad2 * vec2(depth);
        
            vec2 quadInternalOffset = vec2(originColor.r * (depth - 1.0), originColor.g * (depth - 1.0));
        
            vec2 texPos1 = (vec2(0.5) + lutOffset + quadOffset1 + quadInternalOffset) / imgSize;
            vec2 texPos2 = (vec2(0.5) + lutOffset + quadOffset2 + quadInternalOffset) / imgSize;
        
            vec4 newColor1 = texture2D(lut, texPos1);
            vec4 newColor2 = texture2D(lut, texPos2);
            vec4 newColor = vec4(mix(newColor1, newColor2, fract(blue)).rgb, originColor.a);
        
            return newColor;
        }
        
        void main() {
            highp vec4 originColor = texture2D(inputImageTexture, textureCoordinate);
            vec4 lutIdx = texture2D(inputImageTexture3, textureCoordinate);
        
            gl_FragColor = getSubLutColor(
                originColor, 
                inputImageTexture2, 
                floor(lutIdx.x * 255.0 + 0.5), 
                multiLutImageSize, 
                singleLutImageSize, 
                colorDepth
            );
        }
    """
}
