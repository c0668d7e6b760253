/*
 * Supplies a fragment shader that turns each input pixel into an opaque gray. The gray comes from
 * overlay-blending the pixel's halved green and blue channels.
 */
package com.navercorp.vtech.filterrecipe.filter

import androidx.annotation.NonNull
import com.navercorp.vtech.filterrecipe.core.OneInputFilterRenderer

internal class GbChannelOverlayFilterRenderer(@NonNull override val descriptor: GbChannelOverlayFilter) : OneInputFilterRenderer<GbChannelOverlayFilter>() {
    @NonNull
    override val fragmentShader = """
    precision mediump float;

    varying mediump vec2 textureCoordinate;

    uniform sampler2D inputImageTexture;

    float overlayBlend(float b, float s) {
        return b < 0.5 ? (2.0 * s * b) : (1.0 - 2.0 * (1.0 - b) * (1.0 - s));
    }

    void main() {
        vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);
        textureColor.rgb = textureColor.rgb * 0.5;
        
        vec3 green = vec3(textureColor.g);
        
        vec3 blue = vec3(textureColor.b);
        
        vec3 blend = vec3(
            overlayBlend(green.r, blue.r),
            overlayBlend(green.g, blue.g),
            overlayBlend(green.b, blue.b)
        );
        
        gl_FragColor = vec4(blend, 1.0);
    }
"""
}
