/*
 * Holds the version-2 skin-smoothing state of a beauty filter. When skinSmooth is present, it
 * builds an advanced filter context from the info's tone-curve control points and boundary
 * condition, and keeps a mutable intensity seeded from that info. Reading or writing the intensity
 * throws IllegalStateException when skinSmooth is null, and asSkinSmoothAdvancedFilterContext
 * throws the same way. release frees the advanced context only if one was built.
 */
package com.navercorp.vtech.filterrecipe.filter

import android.graphics.PointF

import androidx.annotation.AnyThread

import com.navercorp.vtech.filterrecipe.util.CurveBoundaryCondition

internal data class BeautyFilterV2SpecificContext(
    val skinSmooth: BeautyInfo.SkinSmoothV2Info?
) : BeautyFilterVersionSpecificContext,
    BeautyFilterVersionSpecificContext.SkinSmoothIntensityControl {

    private val skinSmoothAdvancedFilterContext: SkinSmoothAdvancedFilterContext? =
        skinSmooth?.let {
            SkinSmoothAdvancedFilterContext().apply {
                // Each control point's position becomes a PointF with first as x and second as y,
                // keeping list order.
                toneCurve = it.toneCurveControlPoints.map { point ->
                    PointF(point.position.first, point.position.second)
                }
                toneCurveBoundaryCondition = when (it.boundaryCondition) {
                    BeautyInfo.SkinSmoothV2Info.BoundaryCondition.FLAT -> CurveBoundaryCondition.FLAT
                    BeautyInfo.SkinSmoothV2Info.BoundaryCondition.SMOOTH -> CurveBoundaryCondition.SMOOTH
                }
            }
        }

    /**
     * Starts at the info's intensity, or 0 when skinSmooth is null, though that fallback can never
     * be read because both accessors check first.
     */
    override var skinSmoothIntensity: Float = skinSmooth?.intensity ?: 0.0f
        get() {
            checkSkinSmoothDefined()

            return field
        }
        set(value) {
            checkSkinSmoothDefined()

            field = value
        }

    private fun checkSkinSmoothDefined() {
        check(skinSmooth != null) {
            "Skin smoothing is not defined for this beauty filter"
        }
    }

    @Suppress("unused")
    internal fun asSkinSmoothAdvancedFilterContext(): SkinSmoothAdvancedFilterContext =
        this.skinSmoothAdvancedFilterContext ?: error("Skin smoothing is not defined for this beauty filter")

    @Suppress("unused")
    @AnyThread
    fun release() {
        skinSmoothAdvancedFilterContext?.release()
    }
}
