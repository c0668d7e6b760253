/*
 * A DSL builder that keeps control points in call order and converts each one into a
 * SkinSmoothV2Info control point.
 */
package com.navercorp.vtech.filterrecipe.filter

@BeautyInfoDsl
class ToneCurveControlPoints {
    private val controlPoints: MutableList<ControlPoint> = mutableListOf()

    fun build(): List<BeautyInfo.SkinSmoothV2Info.ControlPoint> = controlPoints.map { it.build() }

    fun controlPoint(block: ControlPoint.() -> Unit) {
        controlPoints += ControlPoint().apply(block)
    }
}
