/*
 * Supplies only a premultiplying fragment shader and leaves everything else to
 * OneInputFilterRenderer.
 */
package com.navercorp.vtech.filterrecipe.filter

import com.navercorp.vtech.filterrecipe.core.OneInputFilterRenderer

/**
 * Example: a sampled color (1.0, 0.6, 0.2, 0.5) is written as (0.5, 0.3, 0.1, 0.5), with alpha
 * unchanged.
 */
internal class PremultiplyRenderer(
    override val descriptor: Premultiply) : OneInputFilterRenderer<Premultiply>() {

    /** Multiplies the color channels by alpha. */
    public override val fragmentShader = """
    varying highp vec2 textureCoordinate;
    uniform mediump sampler2D inputImageTexture;
    void main()
    {
        mediump vec4 color = texture2D(inputImageTexture, textureCoordinate);
        gl_FragColor = vec4(color.rgb * color.a, color.a);
    }
"""
}
