/*
 * Rises to about 1 by t = 0.4785, dips once to 0.7 near t = 0.72, climbs back capped at 1, and
 * holds 1 from t = 0.99.
 */
package com.navercorp.vtech.vodsdk.previewer

internal object SmoothBounceEase : (Float) -> Float {
    private fun eightSquare(t: Float): Float = t * t * 8f
    override fun invoke(t: Float): Float {
        return when {
            t < 0.47850f -> eightSquare(0.7426f * t)
            t < 0.99f -> minOf(eightSquare(0.7826f * t - 0.5650f) + 0.7f, 1.0f)
            else -> 1.0f
        }
    }
}
