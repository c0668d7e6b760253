/*
 * Suspend function object that passes each received string to the view model's
 * setBroadcastOwnerService.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.channel

internal class SetBroadcasterNameAction(
    private val viewModel: ShoppingLiveViewerChannelViewModel,
) : suspend (String) -> Unit {
    override suspend fun invoke(value: String) {
        viewModel.setBroadcastOwnerService(value)
    }
}
