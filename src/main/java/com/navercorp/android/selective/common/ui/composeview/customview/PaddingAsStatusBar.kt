/*
 * Draws an empty box as tall as the status bar inset, filled with the given colour. The background
 * comes before the padding, so the colour covers the padded area.
 */
package com.navercorp.android.selective.common.ui.composeview.customview

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

@Composable
fun PaddingAsStatusBar(
    color: Color = Color.Transparent
) {
    Box(
        modifier = Modifier
            .background(color)
            .statusBarsPadding()
    )
}
