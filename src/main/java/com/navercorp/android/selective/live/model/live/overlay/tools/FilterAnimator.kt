/*
 * Animation contract for filter properties: queue from-to tweens with begin time and duration,
 * start, stop, clear, and set an end callback.
 */
package com.navercorp.android.selective.live.model.live.overlay.tools

interface FilterAnimator {

    fun addAnimation(propertyType: PropertyType, from: Float, to: Float, beginTime: Long, duration: Long)
    fun startAnimation()
    fun stopAnimation()
    fun clearAnimation()
    fun setEndAction(actionEnd: Runnable?)

    enum class PropertyType {
        OPACITY,
        SCALE,
    }
}
