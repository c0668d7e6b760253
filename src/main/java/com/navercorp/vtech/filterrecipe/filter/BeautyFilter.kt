package com.navercorp.vtech.filterrecipe.filter

import com.navercorp.vtech.filterrecipe.core.CompositeFilter
import com.navercorp.vtech.filterrecipe.core.Image
import com.navercorp.vtech.filterrecipe.core.layerGroup
import com.navercorp.vtech.filterrecipe.facedetection.FaceDetectionResult

class BeautyFilter(
    val input: Image,
    val context: BeautyFilterContext,
    val detectionResult: FaceDetectionResult
) : CompositeFilter {

    override fun outputImage(): Image {
        // Each later stage takes the previous stage's output, so the order of the steps sets the
        // final result.
        var inputImage: Image = BeautyFilterInternal(input, context, detectionResult)

        // Only the version-specific context decides the smoothing algorithm. Smoothing is skipped
        // when its info is null.
        context.versionSpecificContext.also { versionSpecificContext ->
            when (versionSpecificContext) {
                is BeautyFilterV1SpecificContext -> {
                    val skinSmoothInfo = versionSpecificContext.skinSmooth
                    if (skinSmoothInfo != null) {
                        inputImage = skinSmooth(
                            inputImage,
                            skinSmoothInfo.blurOpacity,
                            skinSmoothInfo.factor1,
                            skinSmoothInfo.factor2,
                            skinSmoothInfo.factor3,
                            skinSmoothInfo.factor4,
                            skinSmoothInfo.factor5,
                            skinSmoothInfo.factor6,
                            skinSmoothInfo.factor7,
                            skinSmoothInfo.intensity,
                        )
                    }
                }
                is BeautyFilterV2SpecificContext -> {
                    val skinSmoothInfo = versionSpecificContext.skinSmooth
                    if (skinSmoothInfo != null) {
                        // Here the intensity comes from the context's skinSmoothIntensity, not
                        // from skinSmoothInfo.
                        inputImage = inputImage.skinSmoothAdvanced(
                            versionSpecificContext.asSkinSmoothAdvancedFilterContext(),
                            skinSmoothInfo.sigma,
                            intensity = versionSpecificContext.skinSmoothIntensity
                        )
                    }
                }
            }
        }

        // Each face skin context adds one layer on top of the smoothed image.
        inputImage = layerGroup(inputImage) {
            context.faceSkins.forEach { skinFilterContext ->
                layer {
                    faceSkin(it, skinFilterContext, detectionResult)
                }
            }
        }

        // Distortion runs after the skin layers, so it warps them as well.
        context.beautyDistortion?.also {
            inputImage = beautyDistortion(inputImage, it, detectionResult)
        }

        // The colour lookup runs last and is applied to the fully processed image.
        context.lut?.also {
            inputImage = lookUpColor(inputImage, it.resourceFileUri, it.intensity)
        }

        return inputImage
    }
}
