/*
 * Shifts the hue of every pixel: onProcess turns the descriptor's hue through toRadians into the
 * hueAdjust uniform, and the fragment shader rotates each RGB color by that angle while keeping
 * alpha.
 */
package com.navercorp.vtech.filterrecipe.filter

import com.navercorp.vtech.filterrecipe.core.FilterRecipeDSL
import com.navercorp.vtech.filterrecipe.core.OneInputFilterRenderer
import com.navercorp.vtech.filterrecipe.core.renderer.Uniform1f
import com.navercorp.vtech.filterrecipe.util.toRadians

internal class HueFilterRenderer(override val descriptor: HueFilter) : OneInputFilterRenderer<HueFilter>() {
    override fun onProcess() = FilterRecipeDSL {
        uniformSettings["hueAdjust"] = Uniform1f(toRadians(descriptor.hue))
    }

    /**
     * hue_shift sums the color scaled by cos, a fixed matrix times the color scaled by sin, and
     * the luminance times (1 - cos); at an angle of 0, c is 1 and s is 0, so the color comes back
     * unchanged.
     */
    override val fragmentShader: String
        get() = """precision highp float;
 varying highp vec2 textureCoordinate;
 
 uniform sampler2D inputImageTexture;
 uniform mediump float hueAdjust;

vec3 hue_shift(vec3 color, float dhue) {
	float s = sin(dhue);
	float c = cos(dhue);
	return (color * c) + (color * s) * mat3(
		vec3(0.167444, 0.329213, -0.496657),
		vec3(-0.327948, 0.035669, 0.292279),
		vec3(1.250268, -1.047561, -0.202707)
	) + dot(vec3(0.299, 0.587, 0.114), color) * (1.0 - c);
}

 void main () {
     highp vec4 color = texture2D(inputImageTexture, textureCoordinate);
     
     gl_FragColor = vec4(hue_shift(color.rgb, hueAdjust), color.a);
 }
 """
}
