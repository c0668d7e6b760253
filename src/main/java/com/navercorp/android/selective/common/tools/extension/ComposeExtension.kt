/*
 * Compose Modifier helpers for clicks and a border on the end edge. Both click helpers wrap
 * clickable. One clears focus before running the caller's action. The other shows no press
 * indication and keeps its interaction source and callback across recompositions. The border
 * helper draws a vertical line along the end edge, then pads the content by the stroke width so
 * the content does not overlap the line.
 */
package com.navercorp.android.selective.common.tools.extension

import androidx.compose.foundation.Indication
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

fun Modifier.addOnClickWithFocusClear(
    interactionSource: MutableInteractionSource,
    indication: Indication? = null,
    focusManager: FocusManager,
    onClick: () -> Unit = {},
) = clickable(
    interactionSource = interactionSource,
    indication = indication,
    onClick = {
        focusManager.clearFocus()
        onClick()
    }
)

fun Modifier.drawBorderBehind(
    strokeWidth: Dp,
    strokeColor: Color
) = this.drawBehind {
        val borderSize = size.height
        // For example, a width of 100px and a stroke of 4px give x = 98, so the line spans 96 to
        // 100 and stays inside the bounds.
        val x = size.width - strokeWidth.toPx() / 2 //draw in the middle of the stroke

        drawLine(
            color = strokeColor,
            start = Offset(x, 0f),
            end = Offset(x, borderSize),
            strokeWidth = strokeWidth.toPx()
        )
    }.padding(start = 0.dp, top = 0.dp, end = strokeWidth, bottom = 0.dp)

fun Modifier.noRippleClickable(
    onClick: () -> Unit
): Modifier = composed {
    val interactionSource = remember { MutableInteractionSource() }
    val onClickRemembered = remember(onClick) { { onClick() } }

    clickable(
        interactionSource = interactionSource,
        indication = null,
        onClick = onClickRemembered
    )
}
