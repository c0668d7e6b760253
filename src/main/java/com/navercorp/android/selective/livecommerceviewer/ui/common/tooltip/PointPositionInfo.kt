/*
 * A sealed set of four placements, each carrying a pointOffset (default CENTER) and a pointMargin
 * (default 0). Each placement fixes a MoveDirection: Start is LEFT, End is RIGHT, Top is TOP,
 * Bottom is BOTTOM.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.tooltip

import com.navercorp.android.selective.livecommerceviewer.tools.extension.MoveDirection

sealed class PointPositionInfo {

    /**
     * Only Start yields 300 ms; End, Top and Bottom yield 0.
     */
    val durationMillis: Long
        get() = when (this) {
            is Start -> 300L
            else -> 0L
        }

    /**
     * Each of the four subclasses here overrides this LEFT default.
     */
    open val direction: MoveDirection = MoveDirection.LEFT

    class Start(
        val pointOffset: PointOffset = PointOffset.CENTER,
        val pointMargin: Int = 0
    ) : PointPositionInfo() {
        override val direction: MoveDirection = MoveDirection.LEFT
    }

    class End(
        val pointOffset: PointOffset = PointOffset.CENTER,
        val pointMargin: Int = 0
    ) : PointPositionInfo() {
        override val direction: MoveDirection = MoveDirection.RIGHT
    }

    class Top(
        val pointOffset: PointOffset = PointOffset.CENTER,
        val pointMargin: Int = 0
    ) : PointPositionInfo() {
        override val direction: MoveDirection = MoveDirection.TOP
    }

    class Bottom(
        val pointOffset: PointOffset = PointOffset.CENTER,
        val pointMargin: Int = 0
    ) : PointPositionInfo() {
        override val direction: MoveDirection = MoveDirection.BOTTOM
    }
}
