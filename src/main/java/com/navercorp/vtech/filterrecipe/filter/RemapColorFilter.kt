/*
 * Declares a ColorFilter whose renderer remaps RGB through a lookup in a second texture.
 */
package com.navercorp.vtech.filterrecipe.filter

import android.net.Uri

import com.navercorp.vtech.filterrecipe.core.Image
import com.navercorp.vtech.filterrecipe.core.TwoInputFilterRenderer

class RemapColorFilter(input: Image, colorImageUri: Uri, alpha: Float = 1f): ColorFilter(input, colorImageUri, alpha){
    public override fun toRenderer(): TwoInputFilterRenderer<ColorFilter> {
        // Each channel value picks the x position of a sample on the second texture's middle row,
        // and the same channel of that sample is kept. For example, red 0.25 reads (0.25, 0.5). A
        // mixPercent of 0 keeps the source color and 1 uses the remapped color, while source alpha
        // is always kept.
        return ColorFilterRenderer(this, """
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
        """)
    }
}
