/*
 * Toggles play state for each signal unless the view model reports toggling as suppressed.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel

internal class InitCollectorsCollectLatestNonNull1Action(
    // region [init collectors]
    private val viewModel: ShoppingLiveViewerShortClipViewModel,
) {
    suspend operator fun invoke(value: Unit) {
        // A suppressed signal is dropped, not queued.
        if (!viewModel.isToggleSuppressed()) {
            viewModel.togglePlayState()
        }
    }
}
