package com.navercorp.vtech.util

/**
 * How a curve behaves at its ends: FLAT keeps the end values beyond the first and last points,
 * SMOOTH carries the curve's slope on.
 */
enum class CurveBoundaryCondition {
    FLAT,
    SMOOTH
}
