package com.navercorp.android.selective.common.tools.snap

import androidx.recyclerview.widget.RecyclerView

/**
 * This interface provides optional scroll callbacks for the [SnapOnScrollListener].
 */
interface OnSnapHelperListener {

    /**
     * This listener triggers when snap position is changed.
     * @param position[Int] snap position from the  [SnapHelper].
     * @param isNext[Boolean] true when the new snap position is greater than the previous one.
     */
    fun onSnapPositionChange(position: Int, isNext: Boolean) {}

    /**
     * This listener triggers when snap position is not changed.
     * @param position[Int] snap position from the[SnapHelper].
     */
    fun onSnapOriginalPosition(position: Int) {}

    /**
     * This listener triggers on every scroll.
     * @param dx[Int]
     * @param dy[Int]
     * @param currentPosition[Int] current snap position from the [SnapHelper].
     */
    fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int, currentPosition: Int) {}

    /**
     * This listener triggers when the snap position changes while scrolling.
     * @param position[Int] current snap position.
     */
    fun onNavigationPositionChange(position: Int) {}
}
