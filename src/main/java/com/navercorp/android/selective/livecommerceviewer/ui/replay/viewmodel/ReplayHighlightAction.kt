/*
 * Casts an untyped value to Boolean for applyHighlight; null or non-Boolean input throws.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel

internal class ReplayHighlightAction(
    private val model: ShoppingLiveViewerReplayViewModel
    ) {
    suspend fun invoke(value: Any?) {
        model.applyHighlight(value as Boolean)
    }
}
