/*
 * Holds six image-correction settings, each clamped to -100..100 at construction, and precomputes
 * from them the shader-ready values that ImageCorrectionFilterRenderer reads when it sets its
 * uniforms.
 */
package com.navercorp.vtech.filterrecipe.filter

import com.navercorp.vtech.filterrecipe.core.Image
import com.navercorp.vtech.filterrecipe.core.OneInputFilter
import com.navercorp.vtech.filterrecipe.core.OneInputFilterRenderer
import com.navercorp.vtech.filterrecipe.util.clamp

class ImageCorrectionFilter(
    input: Image,
    brightness: Float = 0f,
    exposure: Float = 0f,
    contrast: Float = 0f,
    saturation: Float = 0f,
    tint: Float = 0f,
    temperature: Float = 0f
) : OneInputFilter(input) {
    val brightness: Float
    val exposure: Float
    val contrast: Float
    val saturation: Float
    val tint: Float
    val temperature: Float

    /**
     * Clamping runs before the converted values below, since property initializers run in
     * declaration order after this block; an input of 250 becomes 100.
     */
    init {
        this.brightness = clamp(brightness, -100f, 100f)
        this.exposure = clamp(exposure, -100f, 100f)
        this.contrast = clamp(contrast, -100f, 100f)
        this.saturation = clamp(saturation, -100f, 100f)
        this.tint = clamp(tint, -100f, 100f)
        this.temperature = clamp(temperature, -100f, 100f)
    }

    internal val convertedBrightness = uniformBrightness(this.brightness)
    internal val convertedExposure = uniformExposure(this.exposure)
    /**
     * Zero maps to 1, the neutral contrast in the shader; 50 gives 50 * 0.004 + 1 = 1.2 and -100
     * gives 0.6.
     */
    internal val convertedContrast = this.contrast * CONTRAST_SCALE + CONTRAST_BIAS
    /**
     * Saturation -100 gives 0, a fully grey image, and 100 gives 2.
     */
    internal val convertedSaturation = this.saturation * SATURATION_SCALE + SATURATION_BIAS
    internal val convertedTint = this.tint * TINT_SCALE
    internal val convertedTemperature = this.temperature * TEMPERATURE_SCALE

    override fun toRenderer(): OneInputFilterRenderer<ImageCorrectionFilter> = ImageCorrectionFilterRenderer(this)

    /**
     * The two signs use different scales, so 100 becomes 0.1 while -100 becomes -0.17.
     */
    private fun uniformBrightness(brightness: Float) = brightness * if (brightness > 0f) BRIGHTNESS_SCALE_POSITIVE else BRIGHTNESS_SCALE_NEGATIVE

    private fun uniformExposure(exposure: Float) = exposure * if (exposure > 0f) EXPOSURE_SCALE_POSITIVE else EXPOSURE_SCALE_NEGATIVE
}
