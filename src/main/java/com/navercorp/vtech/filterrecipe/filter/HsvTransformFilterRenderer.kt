/*
 * Renders the HSV transform filter: each texel's RGB becomes hue, saturation and value in r, g and
 * b, with no uniform but the input texture; pure red (1, 0, 0) comes out as (0, 1, 1).
 */
package com.navercorp.vtech.filterrecipe.filter

import com.navercorp.vtech.filterrecipe.core.OneInputFilterRenderer

/**
 * The 1e-10 term keeps grey and black from dividing by zero: (0.5, 0.5, 0.5) gives hue 0,
 * saturation 0, value 0.5.
 */
internal class HsvTransformFilterRenderer(override val descriptor: HsvTransformFilter) :
    OneInputFilterRenderer<HsvTransformFilter>() {

    /**
     * Writes hue, saturation and value (each 0..1) into r, g and b; alpha is untouched.
     */
    override val fragmentShader: String
        get() = """varying highp vec2 textureCoordinate;
 
 uniform sampler2D inputImageTexture;
 
 highp vec3 rgb2hsv(highp vec3 c)
 {
     highp vec4 K = vec4(0.0, -1.0 / 3.0, 2.0 / 3.0, -1.0);
     highp vec4 p = mix(vec4(c.bg, K.wz), vec4(c.gb, K.xy), step(c.b, c.g));
     highp vec4 q = mix(vec4(p.xyw, c.r), vec4(c.r, p.yzx), step(p.x, c.r));
     highp float d = q.x - min(q.w, q.y);
     highp float e = 1.0e-10;
     return vec3(abs(q.z + (q.w - q.y) / (6.0 * d + e)), d / (q.x + e), q.x);
 }
 
 void main()
 {
     highp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);
     
     gl_FragColor = vec4(rgb2hsv(textureColor.rgb), textureColor.a);
 }
 """
}
