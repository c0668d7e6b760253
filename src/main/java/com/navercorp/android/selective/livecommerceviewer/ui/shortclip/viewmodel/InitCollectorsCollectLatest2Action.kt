/*
 * Passes each collected Boolean unchanged to the view model's handleFlagChange, as the action
 * behind InitCollectorsCollectLatest2.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel

internal class InitCollectorsCollectLatest2Action(
    // region [init collectors]
    private val viewModel: ShoppingLiveViewerShortClipViewModel,
) {
    suspend operator fun invoke(value: Boolean) {
        viewModel.handleFlagChange(newValue = value)
    }
}
