/*
 * Keeps the channel-split fragment program as a constant: two reads at pixel offsets, each tinted
 * by its own color and summed, with alpha taken from the first read.
 */
package com.navercorp.vtech.filterrecipe.filter.vfx

internal object VfxColorChannelSplitShader {
    /**
     * tx0 and tx1 are in pixels and only become texture offsets after division by imgSize, so
     * imgSize must be set.
     */
    const val FRAGMENT = """
        precision mediump float;
        
        uniform sampler2D inputImageTexture;
        varying vec2 textureCoordinate;
        
        uniform vec2 tx0;
        uniform vec2 tx1;
        uniform vec3 color0;
        uniform vec3 color1;
        uniform vec2 imgSize;
        
        void main() {
            vec2 loc0 = tx0 / imgSize + textureCoordinate;
            vec2 loc1 = tx1 / imgSize + textureCoordinate;
        
            vec4 color0Tex = texture2D(inputImageTexture, loc0);
            vec4 color1Tex = texture2D(inputImageTexture, loc1);
        
            vec3 res = color0Tex.rgb * color0 + color1Tex.rgb * color1;
        
            gl_FragColor = vec4(res, color0Tex.a);
        }
    """
}
