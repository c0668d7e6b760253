/*
 * Renders RGB2Lab: the shader linearises sRGB, turns it into XYZ, divides by the D65 white point
 * and applies the Lab curve, packing L, a and b into channels of about 0..1.
 */
package com.navercorp.vtech.filterrecipe.filter

import com.navercorp.vtech.filterrecipe.core.OneInputFilterRenderer

/**
 * White gives XYZ equal to the white point, hence L 100, a 0, b 0, stored as (1.0, 0.5, 0.5); f
 * takes its linear segment below 0.008856, so black gives L 0.
 */
internal class RGB2LabRenderer(override val descriptor: RGB2Lab) :
    OneInputFilterRenderer<RGB2Lab>() {

    /**
     * Converts sRGB to CIE L*a*b* (D65), written as L/100 and a/b shifted by 0.5 into r, g and b.
     */
    override val fragmentShader: String
        get() = """varying highp vec2 textureCoordinate;
 
 uniform sampler2D inputImageTexture;
 
 highp vec3 rgb2xyz(highp vec3 c)
 {
     highp vec3 lin = mix(c / 12.92, pow((c + 0.055) / 1.055, vec3(2.4)), step(0.04045, c));
     return mat3(0.4124, 0.2126, 0.0193, 0.3576, 0.7152, 0.1192, 0.1805, 0.0722, 0.9505) * lin;
 }
 
 highp float f(highp float t)
 {
     return t > 0.008856 ? pow(t, 1.0 / 3.0) : 7.787 * t + 16.0 / 116.0;
 }
 
 void main()
 {
     highp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);
     highp vec3 xyz = rgb2xyz(textureColor.rgb) / vec3(0.95047, 1.0, 1.08883);
     highp float l = 116.0 * f(xyz.y) - 16.0;
     highp float a = 500.0 * (f(xyz.x) - f(xyz.y));
     highp float b = 200.0 * (f(xyz.y) - f(xyz.z));
     
     gl_FragColor = vec4(l / 100.0, a / 255.0 + 0.5, b / 255.0 + 0.5, textureColor.a);
 }
 """
}
