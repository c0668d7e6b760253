/*
 * Quadratic ease-in, t², so t = 0.5 gives 0.25.
 */
package com.navercorp.vtech.vodsdk.previewer

internal object QuadraticInEase : (Float) -> Float {
    override fun invoke(t: Float): Float {
        return t * t
    }
}
