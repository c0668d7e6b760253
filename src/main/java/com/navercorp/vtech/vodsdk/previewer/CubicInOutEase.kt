/*
 * Cubic ease-in-out: 4t³ below t = 0.5, then mirrored, and both halves give 0.5 at the midpoint.
 */
package com.navercorp.vtech.vodsdk.previewer

internal object CubicInOutEase : (Float) -> Float {
    override fun invoke(t: Float): Float {
        return if (t < 0.5f) {
            4f * t * t * t
        } else {
            val tt = 2f * t - 2f
            0.5f * tt * tt * tt + 1
        }
    }
}
