/*
 * Names three kinds (filter, effect and camera adjust), each with its own equality check.
 */
package com.navercorp.android.selective.live.model.live.effect

enum class LiveFilterEffectType {
    FILTER,
    EFFECT,
    CAMERA_ADJUST;

    fun isFilter() = this == FILTER
    fun isEffect() = this == EFFECT
    fun isCameraAdjust() = this == CAMERA_ADJUST

}
