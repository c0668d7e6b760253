/*
 * Renders ShortClipListTopBar in the Compose preview with a remembered interaction source and a
 * close handler that does nothing.
 */
package com.navercorp.android.selective.live.ui.live.shortclip.shortclipselect

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.tooling.preview.Preview

@Composable
@Preview
private fun Preview_ShortClipListTopBar2() {
    ShortClipListTopBar(remember { MutableInteractionSource() }, {})
}
