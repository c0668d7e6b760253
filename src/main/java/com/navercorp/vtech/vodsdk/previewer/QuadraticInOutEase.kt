/*
 * 2t² below t = 0.5, then 1 − 2(1 − t)², and both give 0.5 there.
 */
package com.navercorp.vtech.vodsdk.previewer

internal object QuadraticInOutEase : (Float) -> Float {
    override fun invoke(t: Float): Float {
        return if (t < 0.5f) {
            2f * t * t
        } else {
            -2f * t * t + 4f * t - 1f
        }
    }
}
