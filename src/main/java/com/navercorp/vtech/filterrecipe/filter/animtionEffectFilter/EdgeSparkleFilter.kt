/*
 * Adds sparkles along the bright edges of an image and blends them back over it. The input is
 * shrunk to a fixed 512x512 and converted to HSV. That copy is blurred with a sigma derived from
 * sensitivity and passed to Sobel highlight detection. The edge result, the white noise image and
 * the shrunk copy together make a position image. SparkleImageCreateFilter renders that position
 * image into a sparkle layer at the input's full size, which BlendFilter combines with the
 * untouched input.
 */
package com.navercorp.vtech.filterrecipe.filter.animtionEffectFilter

import android.os.Build
import androidx.annotation.RequiresApi
import com.navercorp.vtech.filterrecipe.core.CompositeFilter
import com.navercorp.vtech.filterrecipe.core.Image
import com.navercorp.vtech.filterrecipe.filter.BlendFilter
import com.navercorp.vtech.filterrecipe.filter.gaussianBlur
import com.navercorp.vtech.filterrecipe.filter.hsvTransform
import com.navercorp.vtech.filterrecipe.filter.resize

@RequiresApi(Build.VERSION_CODES.N)
class EdgeSparkleFilter(
    val input: Image,
    val whiteNoiseImage: Image,
    val singleSparkleImage: Image,
    val sensitivity: Float,
    val intensityThreshold: Float,
    val maxSparkleSize: Float,
    val blendMode: AnimationInfo.BlendMode,
    val sparkleImageCreateFilterRendererContext: SparkleImageCreateFilterRendererContext
) : CompositeFilter {

    override fun outputImage(): Image {
        val downSampledImage = input
            .resize(DOWN_SAMPLING_WIDTH, DOWN_SAMPLING_HEIGHT)
            .hsvTransform()

        // With sensitivity 2, sensitivityToSigma gives 5 - 2 = 3, and calibration gives 3 / 5 * 4
        // + 0.5 = 2.9 as the blur sigma.
        val edgeDetectedImage = downSampledImage.gaussianBlur(
                originalSigmaToCalibratedSigma(
                    sensitivityToSigma(sensitivity)
                )
            ).sobelHsvHighlightDetection(
            intensityThreshold,
            INTENSITY_HIGH_THRESHOLD_DEFAULT,
            SATURATION_THRESHOLD_DEFAULT
        )

        val sparklePositionImage = SparklePositionImageCreateFilter(
            edgeDetectedImage,
            whiteNoiseImage,
            downSampledImage
        )

        // The sparkle layer takes the original input's width and height, not 512x512, so it lines
        // up with the input for the blend.
        val sparkleImage = SparkleImageCreateFilter(
            sparklePositionImage,
            singleSparkleImage,
            input.width,
            input.height,
            maxSparkleSize,
            sparkleImageCreateFilterRendererContext
        )

        return BlendFilter(input, sparkleImage, blendMode.toBlendFilterMode()).outputImage()
    }

    // Linearly maps a sigma from ORIGINAL_SIGMA_RANGE onto CALIBRATED_SIGMA_RANGE.
    private fun originalSigmaToCalibratedSigma(originalSigma: Float): Double {
        // Dividing only by endInclusive works because the original range starts at 0, so 0 maps to
        // 0.5 and 5 maps to 4.5; values outside 0..5 are extrapolated, not clamped.
        return (originalSigma / ORIGINAL_SIGMA_RANGE.endInclusive * (CALIBRATED_SIGMA_RANGE.endInclusive - CALIBRATED_SIGMA_RANGE.start) + CALIBRATED_SIGMA_RANGE.start).toDouble()
    }
}
