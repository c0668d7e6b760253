/*
 * Composable function object that draws the short clip list top bar, passing its stored
 * interaction source and its tooltip and close callbacks straight to ShortClipListTopBar.
 */
package com.navercorp.android.selective.live.ui.live.shortclip.shortcliplist

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable

internal class ShortClipListTopBarContent(
    private val interactionSource: MutableInteractionSource,
    private val onClickToolTip: () -> Unit,
    private val onClickClose: () -> Unit,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        ShortClipListTopBar(
            this@ShortClipListTopBarContent.interactionSource,
            this@ShortClipListTopBarContent.onClickToolTip,
            this@ShortClipListTopBarContent.onClickClose,
        )
    }
}
