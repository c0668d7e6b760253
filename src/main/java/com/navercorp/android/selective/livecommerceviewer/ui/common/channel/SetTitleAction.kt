/*
 * Suspend function object that passes each received string to the view model's setTitle.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.channel

internal class SetTitleAction(
    private val viewModel: ShoppingLiveViewerChannelViewModel,
) : suspend (String) -> Unit {
    override suspend fun invoke(value: String) {
        viewModel.setTitle(value)
    }
}
