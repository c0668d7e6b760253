/*
 * Mutable DSL builder that collects skin-smoothing V1 settings, starting from the defaults below,
 * and turns them into an immutable SkinSmoothV1Info through build().
 */
package com.navercorp.vtech.filterrecipe.filter

@BeautyInfoDsl
class SkinSmoothV1InfoBuilder : SkinSmoothInfoBuilder<BeautyInfo.SkinSmoothV1Info> {

    var blurOpacity: Float = 0.5f

    var factor1: Float = 2.0f

    var factor2: Float = 1.17f

    var factor3: Float = 1.125f

    var factor4: Float = 0.8f

    var factor5: Float = 0.8f

    var factor6: Float = 0.8f

    var factor7: Float = 1.0f

    var intensity: Float = 1f

    override fun build(): BeautyInfo.SkinSmoothV1Info {
        // Only blurOpacity and intensity are range-checked, and require throws
        // IllegalArgumentException, so 1.2f fails while the factors pass through unchecked.
        require(blurOpacity in 0f..1f) { "blurOpacity MUST be in 0f..1f" }
        require(intensity in 0f..1f) { "intensity MUST be in 0f..1f" }
        return BeautyInfo.SkinSmoothV1Info(
            blurOpacity = blurOpacity,
            factor1 = factor1,
            factor2 = factor2,
            factor3 = factor3,
            factor4 = factor4,
            factor5 = factor5,
            factor6 = factor6,
            factor7 = factor7,
            intensity = intensity,
        )
    }
}
