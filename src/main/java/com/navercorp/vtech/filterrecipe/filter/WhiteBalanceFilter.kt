/*
 * Adjusts an image's white balance. The filter clamps temperature and tint to [-100, 100], and the
 * whiteBalance extension builds it. Each onProcess, the renderer multiplies both by
 * TEMPERATURE_SCALE and TINT_SCALE and passes them as shader uniforms.
 */
package com.navercorp.vtech.filterrecipe.filter

import com.navercorp.vtech.filterrecipe.core.renderer.Uniform1f
import com.navercorp.vtech.filterrecipe.core.FilterRecipeDSL
import com.navercorp.vtech.filterrecipe.core.Image
import com.navercorp.vtech.filterrecipe.core.OneInputFilter
import com.navercorp.vtech.filterrecipe.core.OneInputFilterRenderer
import com.navercorp.vtech.filterrecipe.util.clamp

class WhiteBalanceFilter(input: Image, temperature: Float, tint: Float) : OneInputFilter(input) {
    /**
     * Out-of-range input is clamped rather than rejected, so 150 becomes 100 and -250 becomes
     * -100.
     */
    val temperature = clamp(temperature, -100.0f, 100.0f)
    val tint = clamp(tint, -100.0f, 100.0f)

    override fun toRenderer(): OneInputFilterRenderer<WhiteBalanceFilter> = WhiteBalanceFilterRenderer(this)
}

/**
 * Clamping happens in the constructor, so this shorthand gives the same limits.
 */
fun Image.whiteBalance(temperature: Float, tint: Float) = WhiteBalanceFilter(this, temperature, tint)

internal class WhiteBalanceFilterRenderer(override val descriptor: WhiteBalanceFilter) :
    OneInputFilterRenderer<WhiteBalanceFilter>() {

    /**
     * Tint shifts the YIQ Q channel; temperature mixes towards a warm overlay of the colour.
     */
    override val fragmentShader: String
        get() = """varying highp vec2 textureCoordinate;
 
 uniform sampler2D inputImageTexture;
 uniform lowp float temperature;
 uniform lowp float tint;
 
 const lowp vec3 warmFilter = vec3(0.93, 0.54, 0.0);
 const mediump mat3 RGBtoYIQ = mat3(0.299, 0.587, 0.114, 0.596, -0.274, -0.322, 0.212, -0.523, 0.311);
 const mediump mat3 YIQtoRGB = mat3(1.0, 0.956, 0.621, 1.0, -0.272, -0.647, 1.0, -1.105, 1.702);
 
 void main()
 {
     lowp vec4 source = texture2D(inputImageTexture, textureCoordinate);
     mediump vec3 yiq = RGBtoYIQ * source.rgb;
     yiq.b = clamp(yiq.b + tint * 0.5226 * 0.1, -0.5226, 0.5226);
     lowp vec3 rgb = YIQtoRGB * yiq;
     lowp vec3 processed = vec3(
         (rgb.r < 0.5 ? (2.0 * rgb.r * warmFilter.r) : (1.0 - 2.0 * (1.0 - rgb.r) * (1.0 - warmFilter.r))),
         (rgb.g < 0.5 ? (2.0 * rgb.g * warmFilter.g) : (1.0 - 2.0 * (1.0 - rgb.g) * (1.0 - warmFilter.g))),
         (rgb.b < 0.5 ? (2.0 * rgb.b * warmFilter.b) : (1.0 - 2.0 * (1.0 - rgb.b) * (1.0 - warmFilter.b))));
     
     gl_FragColor = vec4(mix(rgb, processed, temperature), source.a);
 }
 """

    // In the shader, the tint uniform adds tint × 0.05226 to Q, so a uniform of 1 adds 0.05226
    // before Q is clamped to ±0.5226. Temperature is the mix weight: 0 keeps the colour and 1
    // gives the full warm overlay.
    override fun onProcess(): FilterRecipeDSL = FilterRecipeDSL {
        uniformSettings.put("temperature", Uniform1f(descriptor.temperature * TEMPERATURE_SCALE))
        uniformSettings.put("tint", Uniform1f(descriptor.tint * TINT_SCALE))
    }
}
