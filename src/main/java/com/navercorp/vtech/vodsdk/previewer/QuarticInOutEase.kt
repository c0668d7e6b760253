/*
 * 8t⁴ below t = 0.5, then 1 − 8(t − 1)⁴, and both halves give 0.5 at the midpoint.
 */
package com.navercorp.vtech.vodsdk.previewer

internal object QuarticInOutEase : (Float) -> Float {
    override fun invoke(t: Float): Float {
        return if (t < 0.5f) {
            8f * t * t * t * t
        } else {
            val tt = t - 1f
            1f + -8f * tt * tt * tt * tt
        }
    }
}
