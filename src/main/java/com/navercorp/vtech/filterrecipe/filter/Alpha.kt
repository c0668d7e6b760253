/*
 * Provides Image extensions that adjust alpha or convert to and from premultiplied form, plus GLSL
 * sources for those operations. The JvmName makes Java callers see these functions on
 * AlphaFilterKt.
 */
@file:JvmName("AlphaFilterKt")

package com.navercorp.vtech.filterrecipe.filter

import com.navercorp.vtech.filterrecipe.core.Image

/**
 * With the defaults, the image's alpha is replaced and the color is premultiplied by it.
 */
fun Image.alpha(alpha: Float, replaceAlpha: Boolean = true, premultiply: Boolean = true): Image {
    return AlphaFilter(this, alpha, replaceAlpha, premultiply)
}

fun Image.premultiply(): Image = Premultiply(this)

fun Image.unpremultiply(): Image = Unpremultiply(this)


/**
 * Scales rgb by alpha and keeps alpha; (1, 0.5, 0) at a=0.5 becomes (0.5, 0.25, 0).
 */
private val PREMULTIPLY_FRAGMENT_SHADER = """
    varying highp vec2 textureCoordinate;
    uniform mediump sampler2D inputImageTexture;
    void main()
    {
        mediump vec4 color = texture2D(inputImageTexture, textureCoordinate);
        gl_FragColor = vec4(color.rgb * color.a, color.a);
    }
"""

/**
 * Inverts premultiplication by dividing rgb by alpha; (0.5, 0.25, 0) at a=0.5 becomes (1, 0.5, 0).
 */
private val UNPREMULTIPLY_FRAGMENT_SHADER = """
    varying highp vec2 textureCoordinate;
    uniform mediump sampler2D inputImageTexture;
    void main()
    {
        mediump vec4 color = texture2D(inputImageTexture, textureCoordinate);
        // alpha 값이 0인 경우에 대비
        mediump float alpha = step(0.0, color.a) * color.a;
        gl_FragColor = vec4(color.rgb / alpha, color.a);
    }
"""

/**
 * The mix calls with 0/1 flags pick branches without if. For example, alpha 0.5 with replace=0 and
 * source alpha 0.8 gives a=0.4; with premultiply=1, rgb is then scaled by 0.4.
 */
private val ALPHA_FRAGMENT_SHADER = """
    precision mediump float;
    varying highp vec2 textureCoordinate;
    uniform sampler2D inputImageTexture;
    uniform float alpha;
    uniform int replace;      // 0 - multiply, 1 - replace
    uniform int premultiply;  // 0 - non-premultiply, 1 - premultiply 
    
    void main()
    {
        vec4 color = texture2D(inputImageTexture, textureCoordinate);
        
        float a = alpha * mix(color.a, 1.0, float(replace));  // if (replace) 1.0 else color.a
        vec3 rgb = color.rgb * mix(1.0, a, float(premultiply));  // if (premultiply) a else 1.0
        
        gl_FragColor = vec4(rgb, a);
    }
"""

/**
 * Gives the 0/1 form that the shader's int flags expect.
 */
internal fun Boolean.toInt() = if (this) 1 else 0
