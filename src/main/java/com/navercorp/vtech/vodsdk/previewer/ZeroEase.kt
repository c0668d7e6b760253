/*
 * Constant 0, so an animated value stays at its start for the whole span.
 */
package com.navercorp.vtech.vodsdk.previewer

internal object ZeroEase : (Float) -> Float {
    override fun invoke(t: Float): Float = 0f
}
