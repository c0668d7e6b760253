/*
 * Draws the thumb on a Canvas sized only across its thin axis, so the caller's modifier sets the
 * track length. Reading state.layoutInfo inside the draw block makes the bar redraw as the list
 * scrolls.
 */
package com.navercorp.android.selective.common.ui.composeview.scrollbar

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.navercorp.android.selective.common.ui.theme.Grayscale_1000_opacity_20

/**
 * A thin scroll bar beside a lazy list: the thumb's length is the share of itemCount on screen and its position
 * follows the first visible item. Nothing is drawn while every item fits on screen.
 */
@Composable
fun ListScrollBar(
    modifier: Modifier = Modifier,
    state: LazyListState,
    itemCount: Int,
    orientation: Orientation = Orientation.Vertical,
    thickness: Dp = 4.dp,
    color: Color = Grayscale_1000_opacity_20,
) {
    val sizedModifier = if (orientation == Orientation.Vertical) modifier.width(thickness) else modifier.height(thickness)
    Canvas(modifier = sizedModifier) {
        val visibleCount = state.layoutInfo.visibleItemsInfo.size
        // Also skips a zero or negative itemCount, which would otherwise divide by zero below.
        if (itemCount <= 0 || visibleCount >= itemCount) return@Canvas

        val trackLength = if (orientation == Orientation.Vertical) size.height else size.width
        // Partly visible items count as visible. Example: 100 items with 10 visible on a 500 px
        // track give a 50 px thumb.
        val thumbLength = trackLength * visibleCount / itemCount
        val maxFirstIndex = (itemCount - visibleCount).coerceAtLeast(1)
        // Continuing the example, maxFirstIndex is 90, so first index 45 puts the thumb at 450 *
        // 45 / 90 = 225 px. The index is capped at maxFirstIndex so the thumb never passes the end
        // of the track.
        val thumbStart = (trackLength - thumbLength) * state.firstVisibleItemIndex.coerceAtMost(maxFirstIndex) / maxFirstIndex
        // Half the thickness as radius rounds the thumb's ends fully.
        val radius = CornerRadius(thickness.toPx() / 2, thickness.toPx() / 2)
        if (orientation == Orientation.Vertical) {
            drawRoundRect(color, topLeft = Offset(0f, thumbStart), size = Size(size.width, thumbLength), cornerRadius = radius)
        } else {
            drawRoundRect(color, topLeft = Offset(thumbStart, 0f), size = Size(thumbLength, size.height), cornerRadius = radius)
        }
    }
}
