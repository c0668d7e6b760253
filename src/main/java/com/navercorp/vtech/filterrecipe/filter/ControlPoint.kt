/*
 * Collects one position through the builder call and checks it before building a skin-smoothing
 * control point; build fails with IllegalArgumentException if position was never called or either
 * coordinate lies outside the closed range 0 to 1, and repeated position calls keep only the last
 * one.
 */
package com.navercorp.vtech.filterrecipe.filter

/**
 * Defines a control point of [BeautyInfo.SkinSmoothV2Info].
 */
@BeautyInfoDsl
class ControlPoint {

    private lateinit var _position: Pair<Float, Float>
    fun position(x: Float, y: Float) {
        _position = x to y
    }

    /**
     * @suppress
     */
    fun build(): BeautyInfo.SkinSmoothV2Info.ControlPoint {
        require(::_position.isInitialized) { "No position set" }
        require(_position.first in 0f..1f && _position.second in 0f..1f) { "All coordinates must be in [0, 1]" }

        val positionData = _position.copy()
        return BeautyInfo.SkinSmoothV2Info.ControlPoint(positionData)
    }
}
