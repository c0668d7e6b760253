/*
 * Cubic ease-in, t³, so t = 0.5 gives 0.125.
 */
package com.navercorp.vtech.vodsdk.previewer

internal object CubicInEase : (Float) -> Float {
    override fun invoke(t: Float): Float = t * t * t
}
