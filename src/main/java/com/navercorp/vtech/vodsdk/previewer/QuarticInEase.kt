/*
 * Quartic ease-in, t⁴, so t = 0.5 gives 0.0625.
 */
package com.navercorp.vtech.vodsdk.previewer

internal object QuarticInEase : (Float) -> Float {
    override fun invoke(t: Float): Float {
        return t * t * t * t
    }
}
