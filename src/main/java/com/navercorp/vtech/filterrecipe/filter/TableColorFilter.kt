/*
 * Adds a color filter that remaps each pixel through a lookup image. The source red and green
 * values select the new red and green from the second texture, and the source blue selects the new
 * blue along its bottom row. The result is mixed with the original color by mixPercent, and the
 * original alpha is kept.
 */
package com.navercorp.vtech.filterrecipe.filter

import android.net.Uri

import com.navercorp.vtech.filterrecipe.core.Image
import com.navercorp.vtech.filterrecipe.core.TwoInputFilterRenderer

class TableColorFilter(input: Image, colorImageUri: Uri, alpha: Float = 1f) : ColorFilter(input, colorImageUri, alpha){
    override fun toRenderer(): TwoInputFilterRenderer<ColorFilter> {
        return ColorFilterRenderer(this, """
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
        """)
    }
}
