/*
 * Holds one tone curve's control points and boundary condition behind a lock, each paired with its
 * own pending-update flag. The update methods store a new value and raise its flag. The
 * getUpdated…OrNull methods hand a value out once and then clear the flag, so later calls get null
 * until the next update. Both flags start true, so the first consumer receives the initial values
 * even if no update was ever made.
 */
package com.navercorp.vtech.filterrecipe.filter.toneCurve

import android.graphics.PointF

import com.navercorp.vtech.filterrecipe.util.CurveBoundaryCondition

import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

internal class CurveInfo {
    private val lock = ReentrantLock()

    private var points = DEFAULT_CONTROL_POINTS
    private var boundaryCondition = CurveBoundaryCondition.FLAT

    /**
     * Starting at true makes the first getUpdated…OrNull call return the defaults rather than
     * null.
     */
    private var _hasUpdatePoints = true
    private var _hasUpdateBoundaryCondition = true

    val hasUpdate: Boolean
        get() = hasUpdatePoints || hasUpdateBoundaryCondition

    val hasUpdateBoundaryCondition: Boolean
        get() = _hasUpdateBoundaryCondition

    val hasUpdatePoints: Boolean
        get() = _hasUpdatePoints

    val latestBoundaryCondition: CurveBoundaryCondition
        get() = boundaryCondition

    val latestPointF: List<PointF>
        get() = points

    /**
     * The check and the clear happen under the same lock, so when several callers race on one
     * update only one of them gets the value.
     */
    fun getUpdatedBoundaryConditionOrNull(): CurveBoundaryCondition? = lock.withLock {
        if (!hasUpdateBoundaryCondition) {
            null
        } else {
            _hasUpdateBoundaryCondition = false
            boundaryCondition
        }
    }

    fun getUpdatedPointsOrNull(): List<PointF>? = lock.withLock {
        if (!hasUpdatePoints) {
            null
        } else {
            _hasUpdatePoints = false
            points
        }
    }

    fun updateBoundaryCondition(boundaryCondition: CurveBoundaryCondition) = lock.withLock {
        this.boundaryCondition = boundaryCondition
        this._hasUpdateBoundaryCondition = true
    }

    /**
     * Input order does not matter because points are sorted first. If validation throws, the old
     * points and flag stay as they were, since the assignment never runs.
     */
    fun updatePoints(points: List<PointF>, tag: String = "") = lock.withLock {
        this.points = points
            .sortedBy(PointF::x)
            .checkCurvePoints(tag)
        this._hasUpdatePoints = true
    }

    // Expects points already sorted by x; rejects neighbours that are not strictly increasing.
    private fun List<PointF>.checkCurvePoints(tag: String = ""): List<PointF> {
        // For example, a single point or seventeen points are rejected with
        // IllegalArgumentException.
        require(this.size in 2..16) { "$tag must be a value between 2 and 16.." }
        // reduce is used only to walk adjacent pairs. For x values 0, 0.5, 0.5 the second pair
        // fails, and the list itself is returned unchanged.
        this.reduce { previous, next ->
            require(previous.x < next.x) {
                "$tag : cannot contain points with the same x value : $previous $next"
            }
            next
        }

        return this
    }
}
