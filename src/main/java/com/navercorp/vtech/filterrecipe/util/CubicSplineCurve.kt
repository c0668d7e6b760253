package com.navercorp.vtech.filterrecipe.util

import android.graphics.PointF

/**
 * 3차 스플라인 곡선의 구성 클래스.
 * @param controlPoints 곡선이 지나는 점 좌표 입력 (x값 기준으로 정렬되어 사용됨)
 * 주의 : x의 값이 중복되면 안됨.
 * @param outputRange 지정되면 y값을 해당 범위로 제한함.
 */

class CubicSplineCurve(
    controlPoints: List<PointF>,
    var boundaryCondition: CurveBoundaryCondition = CurveBoundaryCondition.FLAT,
    private var outputRange: ClosedRange<Float>? = null
) {


    // y함수로 리스트에 있는  x값들을 참조할 때 사용하는 변수
    private val refPoints = controlPoints.copy().sortedBy { it.x }.also { checkCurvePoints(it) }

    // x값을 따로 뽑아냄
    private val arguments = refPoints.map { it.x }

    // x값과 y값을 y값을 기반으로 변환해서 3차식만 따로 뽑아낸 리스트.
    private val polynomials = refPoints.map { point -> CubicPolynomial(point.y) }

    companion object {
        const val MAX_POINT_NUM = 16
    }

    private fun checkCurvePoints(sortedPoints: List<PointF>, tag: String = "") {
        // At least two points are needed to form one segment.
        require(sortedPoints.size in 2..MAX_POINT_NUM) {
            "$tag must be a value between 2 and $MAX_POINT_NUM.."
        }

        // The list is sorted, so checking neighbours proves x is strictly increasing. Equal x
        // would make h zero and divide by it below.
        sortedPoints.reduce { acc, nextPoint ->
            require(acc.x < nextPoint.x) { "$tag : cannot contain points with the same x value : $acc $nextPoint" }
            nextPoint
        }
    }

    init {
        /**
        cubic spline components

        xi : knot points, strictly increasing.
        yi = f(xi) : value of the fuction at xi.
        si = f''(xi) : second order derivative of the knot points.
        boundary condition이 각각 natural 인지 clamped인지 알아야 계산할 수 있으나,
        평탄하게 나오도록 하고자 하므로 natural로 한다. 또한 si의 속도를 빠르게 하기 위해 sparse tridiagnoal matrix guass 알고리즘을 적용한다.

        hi = x_i+1 - x_i
        yi' : first derivative.

        조건
        a = yi
        b = (yi+1 - yi)/hi - hi*(si+1 + 2si)/3
        c = si
        d = si+1 - si  / 3*hi
        si = ci
        si+1 = ci + 3*di*hi
         */

        // cubic spline components
        val h = FloatArray(refPoints.size) { 0f }
        val valueDeltas = FloatArray(refPoints.size) { 0f }
        val rhs = FloatArray(refPoints.size) { 0f }
        val diag = FloatArray(refPoints.size) { 0f }
        val mu = FloatArray(refPoints.size) { 0f }
        val z = FloatArray(refPoints.size) { 0f }
        // n points give maxIndex = n - 1 segments. For example, (0,0),(1,1) has no interior knot,
        // so every c stays 0, b = 1 and d = 0, which gives y = x.
        val maxIndex = refPoints.size - 1

        // Calculate differences.
        for (i in 0 until maxIndex) {
            h[i] = arguments[i + 1] - arguments[i]
            valueDeltas[i] = polynomials[i + 1].a - polynomials[i].a
        }

        // Set rhs.
        for (i in 1 until maxIndex) rhs[i] = 3f / h[i] * valueDeltas[i] - 3f / h[i - 1] * valueDeltas[i - 1]

        // Define Diag1, mu, z coefficients
        diag[0] = 1f
        mu[0] = 0f
        z[0] = 0f

        for (i in 1 until maxIndex) {
            // Since arguments[i+1] - arguments[i-1] equals h[i-1] + h[i], this is forward
            // elimination on the tridiagonal system.
            diag[i] = 2 * (arguments[i + 1] - arguments[i - 1]) - h[i - 1] * mu[i - 1]
            mu[i] = h[i] / diag[i]
            z[i] = (rhs[i] - h[i - 1] * z[i - 1]) / diag[i]
        }

        // Setting z to 0 at both ends gives the natural spline, with a second derivative of zero
        // at the end knots.
        diag[maxIndex] = 1f
        z[maxIndex] = 0f

        // Calculate cubic coefficients
        for (i in maxIndex - 1 downTo 0) {
            // Back substitution runs from the right end, so polynomials[i + 1].c is already known
            // here.
            polynomials[i].c = z[i] - mu[i] * polynomials[i + 1].c
            val secondOrderDerivAtXi = polynomials[i + 1].c + 2 * polynomials[i].c
            polynomials[i].b = valueDeltas[i] / h[i] - (h[i] * secondOrderDerivAtXi) / 3
            polynomials[i].d = (polynomials[i + 1].c - polynomials[i].c) / (3 * h[i])
        }
        // The last polynomial's b and d are never set and stay 0, so it is the constant y of the
        // last point.
        polynomials[maxIndex].c = 0f
    }

    fun y(x: Float): Float {
        if (arguments.isEmpty()) {
            return x
        }

        val needFlatBoundary = boundaryCondition == CurveBoundaryCondition.FLAT

        if (needFlatBoundary) {
            // FLAT holds the first point's y below the range. Above the range, the last polynomial
            // is constant anyway.
            if (x <= arguments[0]) {
                return polynomials[0].a
            }
            if (x > arguments.last()) {
                return polynomials[polynomials.size - 1].y(x)
            }
        }

        // 마지막 argument를 제외하고 x 이하인 마지막 점의 index를 찾음.
        val index = arguments.dropLast(1).indexOfLast { it <= x }.coerceAtLeast(0)
        val value = polynomials[index].y(x - arguments[index])

        return outputRange?.let { range -> value.coerceIn(range.start, range.endInclusive) } ?: value
    }
}
