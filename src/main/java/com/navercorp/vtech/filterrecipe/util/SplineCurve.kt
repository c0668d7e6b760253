/*
 * Deep-copies point lists by rebuilding each PointF, so edits to a copy leave the source
 * untouched.
 */
package com.navercorp.vtech.filterrecipe.util

import android.graphics.PointF

private fun PointF.copy(): PointF {
    return PointF(x, y)
}

internal fun List<PointF>.copy(): List<PointF> {

    return this.map { it.copy() }
}
