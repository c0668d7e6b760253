/*
 * Quadratic ease-out, t(2 − t), so t = 0.5 gives 0.75.
 */
package com.navercorp.vtech.vodsdk.previewer

internal object QuadraticOutEase : (Float) -> Float {
    override fun invoke(t: Float): Float {
        return -t * (t - 2f)
    }
}
