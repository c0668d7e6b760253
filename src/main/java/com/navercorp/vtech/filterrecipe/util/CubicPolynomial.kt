/*
 * One cubic segment a + b·x + c·x² + d·x³, where x is the offset from the segment's start.
 */
package com.navercorp.vtech.filterrecipe.util

internal data class CubicPolynomial(
    var a: Float = 0f,
    var b: Float = 0f,
    var c: Float = 0f,
    var d: Float = 0f
) {
    fun y(x: Float): Float {
        val xSquared = x * x
        return a + b * x + c * xSquared + d * xSquared * x
    }
}
