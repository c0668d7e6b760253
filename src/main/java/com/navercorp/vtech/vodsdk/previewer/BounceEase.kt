/*
 * Bounce curve built from four parabolas 8x²: it reaches 1 at t ≈ 0.315, then dips to 0.7, 0.9 and
 * 0.95, and ends at 1 when t = 1.
 */
package com.navercorp.vtech.vodsdk.previewer

internal object BounceEase : (Float) -> Float {
    private fun eightSquare(t: Float): Float {
        return t * t * 8f
    }

    override fun invoke(t: Float): Float {
        return when {
            t < 0.31489f -> eightSquare(1.1226f * t)
            t < 0.65990f -> eightSquare(1.1226f * t - 0.54719f) + 0.7f
            t < 0.85908f -> eightSquare(1.1226f * t - 0.8526f) + 0.9f
            else -> eightSquare(1.1226f * t - 1.0435f) + 0.95f
        }
    }
}
