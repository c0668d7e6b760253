/*
 * Suspend function object that passes each received string to the view model's setServiceUrl.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.channel

internal class SetServiceUrlAction(
    private val viewModel: ShoppingLiveViewerChannelViewModel,
) : suspend (String) -> Unit {
    override suspend fun invoke(value: String) {
        viewModel.setServiceUrl(value)
    }
}
