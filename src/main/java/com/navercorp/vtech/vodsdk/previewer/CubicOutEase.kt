/*
 * Cubic ease-out, (t − 1)³ + 1, so t = 0.5 gives 0.875.
 */
package com.navercorp.vtech.vodsdk.previewer

internal object CubicOutEase : (Float) -> Float {
    override fun invoke(t: Float): Float {
        val tt = t - 1f
        return tt * tt * tt + 1
    }
}
