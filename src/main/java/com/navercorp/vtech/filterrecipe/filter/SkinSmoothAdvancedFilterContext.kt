/*
 * Holds the tone-curve settings for the advanced skin-smooth path by delegating to one
 * ToneCurveFilterRendererContext, which filter code reaches through
 * asToneCurveFilterRendererContext. The init block seeds that context with the default RGB
 * composite curve and boundary condition, and both public properties read and write straight
 * through to it.
 */
package com.navercorp.vtech.filterrecipe.filter

import android.graphics.PointF

import com.navercorp.vtech.filterrecipe.filter.toneCurve.ToneCurveFilterRendererContext
import com.navercorp.vtech.filterrecipe.util.CurveBoundaryCondition

import java.util.concurrent.atomic.AtomicBoolean

class SkinSmoothAdvancedFilterContext {

    private val toneCurveFilterRendererContext = ToneCurveFilterRendererContext()

    private val _isReleased = AtomicBoolean(false)

    init {
        toneCurveFilterRendererContext.rgbCompositeCurveBoundaryCondition = DEFAULT_TONE_CURVE_BOUNDARY_CONDITION
        toneCurveFilterRendererContext.rgbCompositeCurvePoints = DEFAULT_TONE_CURVE_RGB
    }

    internal fun asToneCurveFilterRendererContext(): ToneCurveFilterRendererContext = toneCurveFilterRendererContext

    var toneCurve: List<PointF>
        get() = toneCurveFilterRendererContext.rgbCompositeCurvePoints
        set(value) {
            toneCurveFilterRendererContext.rgbCompositeCurvePoints = value
        }

    var toneCurveBoundaryCondition: CurveBoundaryCondition
        get() = toneCurveFilterRendererContext.rgbCompositeCurveBoundaryCondition
        set(value) {
            toneCurveFilterRendererContext.rgbCompositeCurveBoundaryCondition = value
        }

    val isReleased: Boolean
        get() = _isReleased.get()

    /**
     * compareAndSet lets only the first call release the inner context, so later or concurrent
     * calls do nothing.
     */
    fun release() {
        if (_isReleased.compareAndSet(false, true)) {
            toneCurveFilterRendererContext.release()
        }
    }
}
