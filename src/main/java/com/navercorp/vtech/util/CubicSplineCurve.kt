/*
 * Builds a natural cubic spline through 2 to 16 control points and evaluates it at any x. The
 * constructor copies the points, sorts them by x and validates them, then solves a tridiagonal
 * system to fill one CubicPolynomial per point. y() picks the interval that holds x and evaluates
 * that interval's polynomial on the offset from the interval's start, clamping to outputRange when
 * one is set.
 */
package com.navercorp.vtech.util

import android.graphics.PointF
import com.navercorp.vtech.livesdk.core.CubicPolynomial
import com.navercorp.vtech.livesdk.core.PointListHelper

class CubicSplineCurve(
    controlPoints: List<PointF>,
    var boundaryCondition: CurveBoundaryCondition = CurveBoundaryCondition.FLAT,
    private var outputRange: ClosedRange<Float>? = null
) {
    companion object {
        const val MAX_POINT_NUM = 16
    }

    private val refPoints: List<PointF>
    /**
     * Knot x values in ascending order, parallel to polynomials and strictly increasing once
     * checkCurvePoints passes.
     */
    private val arguments: List<Float>
    private val polynomials: List<CubicPolynomial>

    init {
        refPoints = PointListHelper.copyPoints(controlPoints).sortedWith(XComparator())
        checkCurvePoints(refPoints)
        arguments = refPoints.map { it.x }
        polynomials = refPoints.map { CubicPolynomial(it.y) }

        // Natural cubic spline: solve the tridiagonal system for the coefficients of each interval
        val n = refPoints.size - 1
        var h = FloatArray(n + 1) { 0F }
        var delta = FloatArray(n + 1) { 0F }
        var b = FloatArray(n + 1) { 0F }
        var A = FloatArray(n + 1) { 0F }
        var L = FloatArray(n + 1) { 0F }
        var z = FloatArray(n + 1) { 0F }

        for(i in 0 until n){
            h[i] = arguments[i + 1] - arguments[i]
            delta[i] = polynomials[i + 1].a - polynomials[i].a
        }

        for(i in 1 until n){
            b[i] = (3F / h[i]) * delta[i] - (3F / h[i - 1]) * delta[i - 1]
        }

        // A[0] = 1 with z[0] = 0 makes the first c zero, which is the natural end condition; A[n]
        // and z[n] do the same at the far end.
        A[0] = 1F
        L[0] = 0F
        z[0] = 0F

        for(i in 1 until n){
            // Forward-elimination pivot, where arguments[i + 1] - arguments[i - 1] equals h[i - 1]
            // + h[i]. For points (0,0), (1,1), (2,0) this gives h = [1,1], delta = [1,-1], b[1] =
            // -6, A[1] = 4, L[1] = 0.25 and z[1] = -1.5.
            A[i] = 2 * (arguments[i + 1] - arguments[i - 1]) - h[i - 1] * L[i - 1]
            L[i] = h[i] / A[i]
            z[i] = (b[i] - h[i - 1] * z[i - 1]) / A[i]
        }

        A[n] = 1F
        z[n] = 0F

        // Back substitution runs from the end, so polynomials[i + 1].c is final when
        // interval i reads it.
        for(i in n - 1 downTo 0) {
            // Continuing that example with the last c at zero: c1 = -1.5, b1 = 0, d1 = 0.5, then
            // c0 = 0, b0 = 1.5, d0 = -0.5.
            polynomials[i].c = z[i] - L[i] * polynomials[i + 1].c
            polynomials[i].b = ((delta[i] / h[i]) - (h[i] * (polynomials[i + 1].c + 2F * polynomials[i].c) / 3F))
            polynomials[i].d = (polynomials[i + 1].c - polynomials[i].c) / (3 * h[i])
        }

        // The last entry only carries the end point's value, so its c is pinned to the natural-end
        // zero.
        polynomials[n].c = 0F
    }

    private fun checkCurvePoints(sortedPoints: List<PointF>, tag:String = "") {
        require(2 <= sortedPoints.size && sortedPoints.size <= MAX_POINT_NUM) {
            "$tag must be a value between 2 and $MAX_POINT_NUM.."
        }
        // reduce serves only as a pairwise check. Returning second makes each step compare
        // neighbours, so after sorting any repeated x fails.
        sortedPoints.reduce { first: PointF, second: PointF ->
            require(first.x < second.x) {"$tag : cannot contain points with the same x value : $first $second"}
            second
        }
    }

    fun y(x: Float): Float {
        arguments.lastOrNull() ?: return x
        if(boundaryCondition == CurveBoundaryCondition.FLAT) {
            // With FLAT, these early returns skip the outputRange clamp below.
            if(x <= arguments[0]) {
                return polynomials[0].a
            } else if(x > arguments.last()) {
                return polynomials[polynomials.size - 1].evaluate(x)
            }
        }

        // The last knot is dropped so that x past the end stays on the final interval. With
        // arguments [0,1,3], x = 2 gives index 1 and offset 1, while x = -1 gives -1, which is
        // coerced to 0 for the first interval.
        val index = arguments.dropLast(1).indexOfLast { it -> it <= x }.coerceAtLeast(0)

        var result = polynomials[index].evaluate(x = x - arguments[index])
        result = outputRange?.let { result.coerceIn(it.start, it.endInclusive) } ?: result

        return result
    }

    private class XComparator : Comparator<PointF> {
        /**
         * compareValues places a null point or null x before any number.
         */
        override fun compare(o1: PointF?, o2: PointF?): Int = compareValues(o1?.x, o2?.x)
    }
}
