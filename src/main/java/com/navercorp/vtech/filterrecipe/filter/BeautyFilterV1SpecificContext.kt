/*
 * Keeps V1 skin-smooth settings by replacing the info with modified copies. While skinSmooth is
 * null, writes are dropped and the getters return 1.0 opacity and 0.0 intensity.
 */
package com.navercorp.vtech.filterrecipe.filter

internal data class BeautyFilterV1SpecificContext(
    var skinSmooth: BeautyInfo.SkinSmoothV1Info?
) : BeautyFilterVersionSpecificContext, BeautyFilterVersionSpecificContext.SkinSmoothIntensityControl {

    var skinSmoothOpacity: Float = 1.0f
        get() = skinSmooth?.blurOpacity ?: 1.0f
        set(value) {
            skinSmooth = skinSmooth?.copy(blurOpacity = value)
            field = value
        }

    override var skinSmoothIntensity: Float
        get() = skinSmooth?.intensity ?: 0.0f
        set(value) {
            // If skinSmooth is null, the copy yields null and the new intensity is lost.
            skinSmooth = skinSmooth?.copy(intensity = value)
        }
}
