/*
 * No-argument callback that asks the view model to refresh the held model's badge each time it is
 * invoked.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel

internal class RefreshBadgeAction(
    private val model: ShoppingLiveViewerShortClipViewModel,
) : () -> Unit {

    private fun refreshDurationTime() {
        ShoppingLiveViewerShortClipViewModel.refreshBadge(model)
    }

    override fun invoke() = refreshDurationTime()
}
