package com.navercorp.vtech.livesdk.core

import android.graphics.PointF

/**
 * Helpers for lists of curve points.
 */
internal object PointListHelper {

    /**
     * A list of new points with the same coordinates, so later changes to the given points don't
     * reach the copy.
     */
    @JvmStatic
    fun copyPoints(points: List<PointF>): List<PointF> = points.map { PointF(it.x, it.y) }
}
