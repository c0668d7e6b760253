/*
 * Holds four mutable coefficients, all zero by default, so a fresh instance evaluates to 0 for any
 * x.
 */
package com.navercorp.vtech.livesdk.core

internal data class CubicPolynomial(
    var a: Float = 0F,
    var b: Float = 0F,
    var c: Float = 0F,
    var d: Float = 0F
) {
    // a + b*x + c*x^2 + d*x^3
    fun evaluate(x: Float) : Float {
        // Reuses x squared so the cubic term needs only one more multiply; for example a=1, b=0,
        // c=2, d=1 at x=2 gives 1 + 0 + 8 + 8 = 17.
        val x2 = x * x
        return a + b * x + c * x2 + d * x2 * x
    }
}
