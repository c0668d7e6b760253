/*
 * Picks how a grid is decorated: either no decoration, or a divider with a color and thickness.
 */
package com.navercorp.android.selective.common.ui.composeview.customview

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp

sealed interface GridDecorator {

    object None : GridDecorator

    data class Divider(
        val color: Color,
        val thickness: Dp
    ) : GridDecorator
}
