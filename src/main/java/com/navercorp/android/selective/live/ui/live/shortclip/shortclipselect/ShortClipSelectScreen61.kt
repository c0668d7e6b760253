package com.navercorp.android.selective.live.ui.live.shortclip.shortclipselect

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable

/**
 * Top bar slot of the short clip selection screen.
 */
internal fun shortClipSelectTopBarContent(
    interactionSource: MutableInteractionSource,
    onClickClose: () -> Unit
): @Composable () -> Unit = {
    ShortClipListTopBar(interactionSource, onClickClose)
}
