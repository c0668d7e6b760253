/*
 * Lays out itemCount cells eagerly as a grid: a Column holds one Row per grid row, and each Row
 * holds `columns` equal-width cells. The caller's content lambda gets each cell's index. When the
 * decorator is GridDecorator.Divider, vertical dividers go between cells and horizontal dividers
 * between rows. Columns must be positive, because mod by zero throws.
 */
package com.navercorp.android.selective.common.ui.composeview.customview

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

@Composable
fun NonLazyVerticalGrid(
    columns: Int,
    itemCount: Int,
    modifier: Modifier = Modifier,
    decorator: GridDecorator = GridDecorator.None,
    content: @Composable (Int) -> Unit,
) {
    // Ceiling division, e.g. 7 items and 3 columns gives 2 + 1 = 3 rows. With 0 items there are 0
    // rows and nothing is drawn.
    val rows = if (itemCount.mod(columns) > 0) itemCount / columns + 1 else itemCount / columns
    Column(modifier = modifier) {
        for (y in 0 until rows) {
            // A minimum intrinsic height lets the fillMaxHeight vertical dividers match the
            // tallest cell in the row.
            Row(
                modifier = Modifier.height(IntrinsicSize.Min),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                for (x in 0 until columns) {
                    // Row-major index, e.g. y = 2, x = 0 with 3 columns gives cell 6.
                    val cell = y * columns + x
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .weight(1f),
                        contentAlignment = Alignment.Center,
                        propagateMinConstraints = false
                    ) {
                        // Cells past the last item stay empty but keep their weight, so a short
                        // last row lines up with the rows above.
                        if (cell < itemCount) {
                            content(cell)
                        }
                    }
                    if (decorator.isDivider() && x < columns - 1) {
                        // The isDivider() check gives no smart cast, so this cast is needed. The
                        // check guarantees it succeeds.
                        decorator as GridDecorator.Divider
                        Divider(
                            modifier = Modifier
                                .fillMaxHeight()
                                .width(decorator.thickness),
                            color = decorator.color,
                        )
                    }
                }
            }
            // Rows are separated only between rows, so no divider follows the last one.
            if (decorator.isDivider() && y < rows - 1) {
                decorator as GridDecorator.Divider
                Divider(
                    color = decorator.color,
                    thickness = decorator.thickness
                )
            }
        }
    }
}

private fun GridDecorator.isDivider(): Boolean {
    return this is GridDecorator.Divider
}
