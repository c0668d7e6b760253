/*
 * Smooths skin by mixing a tone-curved copy of the input with the original through a per-pixel
 * mask. The mask comes from a green/blue overlay image and a blurred copy of it. Arguments are
 * validated at construction. A released context makes the filter return its input unchanged. The
 * four images are combined by `SkinSmoothAdvancedPrivateFilter`.
 */
package com.navercorp.vtech.filterrecipe.filter

import com.navercorp.vtech.filterrecipe.core.CompositeFilter
import com.navercorp.vtech.filterrecipe.core.Image
import com.navercorp.vtech.filterrecipe.filter.toneCurve.toneCurve
import android.graphics.PointF
import com.navercorp.vtech.filterrecipe.util.CurveBoundaryCondition

class SkinSmoothAdvancedFilter(
    val input: Image,
    val context: SkinSmoothAdvancedFilterContext,
    private val blurSigma: Float,
    private val blurScale: Float,
    private val toneCurveIntensity: Float,
) : CompositeFilter {
    /**
     * A `blurSigma` of 0 or a `toneCurveIntensity` of 1.5 throws `IllegalArgumentException` here.
     * `blurScale` is not checked.
     */
    init {
        require(blurSigma > 0f) { "blurSigma must be a positive number" }
        require(toneCurveIntensity in 0f..1f) { "toneCurveIntensity must be in [0, 1]" }
    }

    override fun outputImage(): Image {
        // After release no tone-curve or blur stages are built, and the input passes straight
        // through.
        if (context.isReleased) {
            return input
        }

        val toneCurveFiltered =
            input.toneCurve(
                context.asToneCurveFilterRendererContext(),
                toneCurveIntensity,
            )

        val gbChannelOverlayFiltered =
            input.gbChannelOverlay()
        // At 1.0 no scaling happens. At 0.5 the overlay is halved, blurred, then scaled by 2 back
        // to its size, so the blur runs on a quarter of the pixels.
        val mask =
            if (blurScale == 1.0f) {
                gbChannelOverlayFiltered.gaussianBlur(blurSigma.toDouble())
            } else {
                gbChannelOverlayFiltered.scale(blurScale).gaussianBlur(blurSigma.toDouble())
                    .scale(1 / blurScale)
            }

        return SkinSmoothAdvancedPrivateFilter(
            input,
            toneCurveFiltered,
            gbChannelOverlayFiltered,
            mask,
        )
    }
}

/**
 * GB channel overlay shader
 */
private const val GB_CHANNEL_OVERLAY_FRAGMENT_SHADER = "\n    precision mediump float;\n\n    varying mediump vec2 textureCoordinate;\n\n    uniform sampler2D inputImageTexture;\n\n    float overlayBlend(float b, float s) {\n        return b < 0.5 ? (2.0 * s * b) : (1.0 - 2.0 * (1.0 - b) * (1.0 - s));\n    }\n\n    void main() {\n        vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n        textureColor.rgb = textureColor.rgb * 0.5;\n        \n        vec3 green = vec3(textureColor.g);\n        \n        vec3 blue = vec3(textureColor.b);\n        \n        vec3 blend = vec3(\n            overlayBlend(green.r, blue.r),\n            overlayBlend(green.g, blue.g),\n            overlayBlend(green.b, blue.b)\n        );\n        \n        gl_FragColor = vec4(blend, 1.0);\n    }\n"

/**
 * The mask is the overlay minus its blur plus 0.5, a high-pass centred at 0.5. Each hard-light
 * self-blend maps x < 0.5 to 2x² and otherwise to 1 − 2(1 − x)², so 0.5 stays 0.5 and 0.6 goes
 * 0.68, 0.795, 0.916. The red value is then remapped with K = 255/89 ≈ 2.865, so 0.5 gives about
 * 0.59 and 0.916 clamps to 1. A mask of 1 keeps the source colour, and a mask of 0 takes the LUT
 * colour.
 */
private const val SKIN_SMOOTH_ADVANCED_PRIVATE_FRAGMENT_SHADER = "\n    precision mediump float;\n\n    varying mediump vec2 textureCoordinate;\n\n    uniform sampler2D sourceTexture;\n    uniform sampler2D lutTexture;\n    uniform sampler2D gbChannelOverlayTexture;\n    uniform sampler2D blurredGbChannelOverlayTexture;\n\n    float overlayBlend(float b, float s) {\n        return b < 0.5 ? (2.0 * s * b) : (1.0 - 2.0 * (1.0 - b) * (1.0 - s));\n    }\n\n    float hardLightBlend(float b, float s) {\n        return overlayBlend(s, b);\n    }\n\n    vec3 hardLightBlend(vec3 b, vec3 s) {\n        return vec3(\n            hardLightBlend(b.r, s.r),\n            hardLightBlend(b.g, s.g),\n            hardLightBlend(b.b, s.b)\n        );\n    }\n\n    void main() {\n        vec4 sourceColor = texture2D(sourceTexture, textureCoordinate);\n        vec4 lutColor = texture2D(lutTexture, textureCoordinate);\n        vec4 overlayColor = texture2D(gbChannelOverlayTexture, textureCoordinate);\n        vec4 blurredOverlayColor = texture2D(blurredGbChannelOverlayTexture, textureCoordinate);\n\n        vec3 mask = overlayColor.rgb - blurredOverlayColor.rgb + vec3(0.5);\n        mask = hardLightBlend(mask, mask);\n        mask = hardLightBlend(mask, mask);\n        mask = hardLightBlend(mask, mask);\n        \n        float K = 255.0 / (164.0 - 75.0);\n        \n        float maskValue = clamp((mask.r - 75.0 / 255.0) * K, 0.0, 1.0);\n        \n        gl_FragColor = mix(lutColor, sourceColor, maskValue);\n    }\n"

/**
 * Default boundary condition paired with the RGB curve points below.
 */
internal val DEFAULT_TONE_CURVE_BOUNDARY_CONDITION = CurveBoundaryCondition.SMOOTH
/**
 * Points lie in 0..1. The midpoint 0.47 maps to 0.572, lifting midtones while both endpoints stay
 * fixed.
 */
internal val DEFAULT_TONE_CURVE_RGB = listOf(
    PointF(0.0f, 0.0f),
    PointF(0.47f, 0.572f),
    PointF(1.0f, 1.0f)
)

/**
 * Wraps the receiver in `GbChannelOverlayFilter`. Its output feeds both the sharp and blurred
 * inputs of the final blend.
 */
internal fun Image.gbChannelOverlay(): Image {
    return GbChannelOverlayFilter(this)
}

/**
 * Public entry point with defaults: sigma 8, half-scale blur and tone-curve intensity 0.3. Invalid
 * values throw from the filter's constructor during this call.
 */
fun Image.skinSmoothAdvanced(
    context: SkinSmoothAdvancedFilterContext,
    blurSigma: Float = 8.0f,
    blurScale: Float = 0.5f,
    toneCurveIntensity: Float = 0.3f
): Image {
    return SkinSmoothAdvancedFilter(this, context, blurSigma, blurScale, toneCurveIntensity).outputImage()
}
