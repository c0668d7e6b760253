/*
 * Holds three fragment shaders that recolour the first texture through a second lookup texture,
 * then blend with the source by mixPercent while keeping the source alpha.
 */
package com.navercorp.vtech.filterrecipe.filter

/**
 * @suppress
 */
internal object ColorShader {

    /**
     * Expects a 512-wide lookup image of 8x8 tiles, each 0.125 across, indexed by blue scaled to
     * 0..63. For example, blue 0.5 gives 31.5, so tile 31 (row 3, column 7) and tile 32 (row 4,
     * column 0) are each read at the red/green position, inset half a texel, then mixed half and
     * half.
     */
    const val FRAGMENT_LOOKUP = """
        precision mediump float;
        uniform sampler2D inputImageTexture;
        uniform sampler2D inputImageTexture2;
        varying highp vec2 textureCoordinate;
        uniform float mixPercent;
        void main() {
            lowp vec4 srcColor = texture2D(inputImageTexture, textureCoordinate);
            mediump float blueColor = srcColor.b * 63.0;
            mediump vec2 quad1;
            quad1.y = floor(floor(blueColor) / 8.0);
            quad1.x = floor(blueColor) - (quad1.y * 8.0);
            mediump vec2 quad2;
            quad2.y = floor(ceil(blueColor) / 8.0);
            quad2.x = ceil(blueColor) - (quad2.y * 8.0);
            highp vec2 texPos1 = (quad1 * 0.125) + 0.5/512.0 + ((0.125 - 1.0/512.0) *srcColor.rg);
            highp vec2 texPos2 = (quad2 * 0.125) + 0.5/512.0 + ((0.125 - 1.0/512.0) *srcColor.rg);
            lowp vec4 newColor1 = texture2D(inputImageTexture2, texPos1);
            lowp vec4 newColor2 = texture2D(inputImageTexture2, texPos2);
            lowp vec4 newColor = mix(newColor1, newColor2, fract(blueColor));
            gl_FragColor = vec4(mix(srcColor, newColor, mixPercent).xyz, srcColor.a);
        }
        """

    /**
     * Reads each channel independently along the horizontal middle row (y 0.5) of the second
     * texture, so each channel's value picks an output value from its own row of that image.
     */
    const val FRAGMENT_REMAP = """
        precision mediump float;
        uniform sampler2D inputImageTexture;
        uniform sampler2D inputImageTexture2;
        varying highp vec2 textureCoordinate;
        uniform float mixPercent;
        void main() {
            lowp vec4 srcColor = texture2D(inputImageTexture, textureCoordinate);
            vec3 newColor;
            newColor.r = texture2D(inputImageTexture2, vec2(srcColor.r, 0.5)).r;
            newColor.g = texture2D(inputImageTexture2, vec2(srcColor.g, 0.5)).g;
            newColor.b = texture2D(inputImageTexture2, vec2(srcColor.b, 0.5)).b;
            //water mark
            vec4 resultVec = vec4(newColor, 1.0);
            gl_FragColor = vec4( mix(srcColor, resultVec, mixPercent).xyz, srcColor.a);
        }
        """

    /**
     * Red and green together index a 2D position in the second texture for the new red and green,
     * while blue indexes the bottom row (y 0) for the new blue.
     */
    const val FRAGMENT_TABLE = """
        precision mediump float;
        uniform sampler2D inputImageTexture;
        uniform sampler2D inputImageTexture2;
        varying highp vec2 textureCoordinate;
        uniform float mixPercent;
        void main() {
            lowp vec4 srcColor = texture2D(inputImageTexture, textureCoordinate);
            lowp vec2 newColorRG = texture2D(inputImageTexture2, srcColor.rg).rg;
            lowp float newColorB = texture2D(inputImageTexture2, vec2(srcColor.b, 0.0)).b;
            vec4 resultVec = vec4(newColorRG, newColorB, 1.0);
            gl_FragColor = vec4(mix(srcColor, resultVec, mixPercent).xyz, srcColor.a);
        }
        """
}
