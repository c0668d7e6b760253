/*
 * Mutable DSL builder for skin-smoothing V2 settings (sigma, intensity, boundary condition and a
 * tone curve), which build() validates and freezes into a SkinSmoothV2Info.
 */
package com.navercorp.vtech.filterrecipe.filter

import com.navercorp.vtech.filterrecipe.filter.BeautyInfo.SkinSmoothV2Info.BoundaryCondition

@BeautyInfoDsl
class SkinSmoothV2InfoBuilder : SkinSmoothInfoBuilder<BeautyInfo.SkinSmoothV2Info> {

    var sigma: Float = 8f

    var intensity: Float = 0.3f

    var boundaryCondition: BoundaryCondition = BoundaryCondition.SMOOTH

    /**
     * Default tone curve through (0, 0), (0.47, 0.572) and (1, 1).
     */
    private var toneCurveControlPoints = ToneCurveControlPoints().apply {
        controlPoint { position(0f, 0f) }
        controlPoint { position(0.47f, 0.572f) }
        controlPoint { position(1f, 1f) }
    }

    override fun build(): BeautyInfo.SkinSmoothV2Info {
        // Zero is rejected as well as negatives.
        require(sigma > 0f) { "sigma must be a positive number" }
        require(intensity in 0f..1f) { "intensity must be in [0, 1]" }
        return BeautyInfo.SkinSmoothV2Info(
            sigma = sigma,
            intensity = intensity,
            toneCurveControlPoints = toneCurveControlPoints.build(),
            boundaryCondition = boundaryCondition,
        )
    }

    fun toneCurveControlPoints(block: ToneCurveControlPoints.() -> Unit) {
        // Replaces the whole curve, so the three default points are dropped rather than extended.
        toneCurveControlPoints = ToneCurveControlPoints().apply(block)
    }
}
