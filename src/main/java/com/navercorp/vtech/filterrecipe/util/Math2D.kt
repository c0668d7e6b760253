/*
 * Stateless 2D geometry helpers over pairs of float points.
 */
package com.navercorp.vtech.filterrecipe.util

import kotlin.math.atan2
import kotlin.math.sqrt

object Math2D {
    /**
     * atan2 gets dx first and dy second, so the angle is measured from the +y axis: (0,0) to (1,0)
     * gives π/2.
     */
    fun angle(x1: Float, y1: Float, x2: Float, y2: Float) =
        atan2((x2 - x1).toDouble(), (y2 - y1).toDouble()).toFloat()

    fun distance(x1: Float, y1: Float, x2: Float, y2: Float): Float {
        val dx = x2 - x1
        val dy = y2 - y1
        return sqrt(dx * dx + dy * dy)
    }
}
