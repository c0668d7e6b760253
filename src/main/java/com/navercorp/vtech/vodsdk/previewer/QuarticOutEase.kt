/*
 * Because 1 − t equals −(t − 1), this is 1 − (t − 1)⁴, so t = 0.5 gives 0.9375.
 */
package com.navercorp.vtech.vodsdk.previewer

internal object QuarticOutEase : (Float) -> Float {
    override fun invoke(t: Float): Float {
        val tt = t - 1f
        return 1f + tt * tt * tt * (1 - t)
    }
}
