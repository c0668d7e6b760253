/*
 * Applies a colour lookup-table image to the input through the shared ColorFilterRenderer,
 * supplying its own fragment shader for a tiled lookup layout.
 */
package com.navercorp.vtech.filterrecipe.filter

import android.net.Uri

import com.navercorp.vtech.filterrecipe.core.Image
import com.navercorp.vtech.filterrecipe.core.TwoInputFilterRenderer

/**
 * 주어진 색 보정 이미지로(Lookup Table) 원본 이미지의 색을 보정하는 Filter 입니다.
 * @param colorImageUri 이미지 URI
 * @param alpha colorImageUri로 보정하는 정도(0 ~ 1). 0은 보정하지 않은 것이고, 1에 가까워질수록 color image의 color와 가까워집니다.
 *
 */
class LookupColorFilter(
        input: Image,
        colorImageUri: Uri,
        alpha: Float = 1.0F)
    : ColorFilter(input, colorImageUri, alpha) {

    /**
     * Blue is scaled to 0..63 and picks two neighbouring tiles in an 8x8 grid of 0.125-wide tiles.
     * Red and green place the sample inside each tile, inset by half of 1/512. The two samples are
     * blended by the fractional blue. For example, blue 0.5 gives 31.5: tile 31 is row 3, column
     * 7, and tile 32 is row 4, column 0, mixed at 0.5. The result is mixed with the source by
     * mixPercent, and the source alpha is kept.
     */
    override fun toRenderer(): TwoInputFilterRenderer<ColorFilter> = ColorFilterRenderer(this, """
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
        """)
}
