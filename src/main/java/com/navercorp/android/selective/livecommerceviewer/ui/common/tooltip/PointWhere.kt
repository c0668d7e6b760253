/*
 * Four sides, START, TOP, END and BOTTOM, naming where a point is placed.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.tooltip

enum class PointWhere {
    START,
    TOP,
    END,
    BOTTOM
}
