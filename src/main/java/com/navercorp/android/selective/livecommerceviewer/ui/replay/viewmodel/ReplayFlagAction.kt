/*
 * Casts an untyped value to Boolean for applyReplayFlag; null or non-Boolean input throws.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel

internal class ReplayFlagAction(
    private val model: ShoppingLiveViewerReplayViewModel
    ) {
    suspend fun invoke(value: Any?) {
        model.applyReplayFlag(value as Boolean)
    }
}
