/*
 * Feeds the six converted settings from ImageCorrectionFilter into a fragment shader as float
 * uniforms and applies the corrections to each pixel in a fixed order, keeping the original alpha.
 * Each key written in onProcess matches a uniform name declared in the shader.
 */
package com.navercorp.vtech.filterrecipe.filter

import com.navercorp.vtech.filterrecipe.core.FilterRecipeDSL
import com.navercorp.vtech.filterrecipe.core.OneInputFilterRenderer
import com.navercorp.vtech.filterrecipe.core.renderer.Uniform1f

/*
Applies brightness, exposure, contrast, saturation, tint and temperature in one pass.
*/
internal class ImageCorrectionFilterRenderer(
    override val descriptor: ImageCorrectionFilter
) : OneInputFilterRenderer<ImageCorrectionFilter>() {
    /**
     * Only reads the values the descriptor already converted; default settings give brightness 0,
     * exposure 0, contrast 1, saturation 1, tint 0 and temperature 0.
     */
    override fun onProcess() = FilterRecipeDSL {
        uniformSettings["brightness"] = Uniform1f(descriptor.convertedBrightness)
        uniformSettings["exposure"] = Uniform1f(descriptor.convertedExposure)
        uniformSettings["contrast"] = Uniform1f(descriptor.convertedContrast)
        uniformSettings["saturation"] = Uniform1f(descriptor.convertedSaturation)
        uniformSettings["tint"] = Uniform1f(descriptor.convertedTint)
        uniformSettings["temperature"] = Uniform1f(descriptor.convertedTemperature)
    }

    /**
     * Order matters: brightness is added before exposure multiplies by 2^exposure, so the offset
     * is scaled too; contrast then pivots around 0.5, saturation mixes between luminance grey and
     * the color, tint moves the third YIQ component by tint * 0.05226 clamped to ±0.5226 (tint 2
     * shifts it by about 0.105), and temperature mixes the result with an overlay of warmFilter by
     * the temperature fraction.
     */
    override val fragmentShader = """
            precision highp float;
            
            varying vec2 textureCoordinate;
            
            uniform sampler2D inputImageTexture;
            
            uniform float brightness;
            uniform float exposure;
            uniform float contrast;
            uniform float saturation;
            uniform float tint;
            uniform float temperature;

            const vec3 luminanceWeighting = vec3(0.2125, 0.7154, 0.0721);
            const vec3 warmFilter = vec3(0.93, 0.54, 0.0);
            const mat3 RGBtoYIQ = mat3(0.299, 0.587, 0.114, 0.596, -0.274, -0.322, 0.212, -0.523, 0.311);
            const mat3 YIQtoRGB = mat3(1.0, 0.956, 0.621, 1.0, -0.272, -0.647, 1.0, -1.105, 1.702);

            void main() {
                vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);
                
                vec3 temp = vec3(0);
                
                // brightness
                temp = vec3(textureColor.rgb + vec3(brightness));
                
                // exposure
                temp = vec3(temp.rgb * pow(2.0, exposure));
                
                // contrast
                temp = vec3(((temp.rgb - vec3(0.5)) * contrast + vec3(0.5)));
                
                // saturation
                float luminance = dot(temp.rgb, luminanceWeighting);
                vec3 greyScaleColor = vec3(luminance);
                temp = vec3(mix(greyScaleColor, temp.rgb, saturation));
                
                // tint
                vec3 yiq = RGBtoYIQ * temp.rgb;
                yiq.b = clamp(yiq.b + tint*0.5226*0.1, -0.5226, 0.5226);
                vec3 rgb = YIQtoRGB * yiq;
                
                // temperature
                vec3 processed = vec3(
                    (rgb.r < 0.5 ? (2.0 * rgb.r * warmFilter.r) : (1.0 - 2.0 * (1.0 - rgb.r) * (1.0 - warmFilter.r))),
                    (rgb.g < 0.5 ? (2.0 * rgb.g * warmFilter.g) : (1.0 - 2.0 * (1.0 - rgb.g) * (1.0 - warmFilter.g))),
                    (rgb.b < 0.5 ? (2.0 * rgb.b * warmFilter.b) : (1.0 - 2.0 * (1.0 - rgb.b) * (1.0 - warmFilter.b))));
            
                gl_FragColor = vec4(mix(rgb, processed, temperature), textureColor.a);
            }
    """
}
