/*
 * Suspend function object that passes each received boolean to the view model's setStoreVisible.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.channel

internal class SetStoreVisibleAction(
    private val viewModel: ShoppingLiveViewerChannelViewModel
) : suspend (Boolean) -> Unit {
    override suspend fun invoke(value: Boolean) {
        viewModel.setStoreVisible(value)
    }
}
