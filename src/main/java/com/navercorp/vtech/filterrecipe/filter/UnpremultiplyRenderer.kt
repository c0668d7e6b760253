/*
 * Undoes premultiplied alpha by dividing each pixel's rgb by its alpha and keeping alpha; only the
 * fragment shader is overridden.
 */
package com.navercorp.vtech.filterrecipe.filter

import com.navercorp.vtech.filterrecipe.core.OneInputFilterRenderer

internal class UnpremultiplyRenderer(override val descriptor: Unpremultiply) : OneInputFilterRenderer<Unpremultiply>() {

    /**
     * step(color.a, 0.0) is 1 only when alpha is at most 0, so transparent pixels divide by 1
     * instead of 0; (0.2, 0.1, 0, 0.5) becomes (0.4, 0.2, 0, 0.5).
     */
    override val fragmentShader = """
    varying highp vec2 textureCoordinate;
    uniform mediump sampler2D inputImageTexture;
    void main()
    {
        mediump vec4 color = texture2D(inputImageTexture, textureCoordinate);
        // alpha 값이 0인 경우에 대비
        mediump float alpha = color.a + step(color.a, 0.0);
        gl_FragColor = vec4(color.rgb / alpha, color.a);
    }
"""
}
