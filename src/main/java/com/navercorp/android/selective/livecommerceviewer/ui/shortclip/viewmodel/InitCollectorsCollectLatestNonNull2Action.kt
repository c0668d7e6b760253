/*
 * Forwards each non-null Boolean unchanged to onSwipeDrawer, as the action used by
 * InitCollectorsCollectLatestNonNull2.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel

internal class InitCollectorsCollectLatestNonNull2Action(
    // region [init collectors]
    private val viewModel: ShoppingLiveViewerShortClipViewModel,
) {
    suspend operator fun invoke(value: Boolean) {
        viewModel.onSwipeDrawer(value)
    }
}
