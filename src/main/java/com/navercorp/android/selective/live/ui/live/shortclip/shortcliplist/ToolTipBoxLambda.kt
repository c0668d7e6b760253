/*
 * Draws a tooltip as a column: a line of white text from a string resource, with a small filled
 * triangle below it. The caller's interaction source is attached to the column's empty clickable
 * with no indication. Presses on the tooltip are therefore reported to that shared source without
 * any ripple.
 */
package com.navercorp.android.selective.live.ui.live.shortclip.shortcliplist

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clip
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.pointerHoverIcon
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.navercorp.android.selective.live.R

@OptIn(ExperimentalFoundationApi::class)
@Composable
private fun ToolTipBox(
    interactionSource: MutableInteractionSource
) {
    // The 48dp top padding moves the whole tooltip down. Because the clickable uses the caller's
    // interaction source, presses here are emitted into that same source.
    Column(
        modifier = Modifier
            .padding(top = 48.dp)
            .fillMaxWidth()
            // consumes clicks without reacting to them
            .clickable(
                interactionSource = interactionSource,
                indication = null
            ) {}
    ) {
        Text(
            modifier = Modifier
                .padding(end = 12.dp)
                .align(alignment = Alignment.CenterHorizontally)
                .composed {
                    // Shows the hand pointer icon while a mouse hovers over the text.
                    Modifier.pointerHoverIcon(icon = PointerIcon.Hand)
                },
            text = stringResource(R.string.short_clip_list_tool_tip),
            color = colorResource(R.color.white),
            style = AppTheme.typography.medium,
        )

        // The box is 8 by 4 dp, clipped to the triangle shape and filled with a color resource.
        // With a 12dp start and a 24dp end padding, the centered box is 44dp wide and the
        // triangle's center sits 6dp left of the column center. The text gets the same 6dp left
        // shift from its 12dp end padding.
        Box(
            modifier = Modifier
                .align(alignment = Alignment.CenterHorizontally)
                .padding(start = 12.dp, top = 8.dp, end = 24.dp)
                .size(width = 8.dp, height = 4.dp)
                .clip(shape = TriangleEdgeRoundShape(size = 2.dp, direction = DirectionType.UP))
                .background(color = colorResource(R.color.primary_color_3))
        )
    }
}
