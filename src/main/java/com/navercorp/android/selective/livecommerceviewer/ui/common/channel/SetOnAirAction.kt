/*
 * Suspend function object that passes each received boolean to the view model's setOnAir.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.channel

internal class SetOnAirAction(private val viewModel: ShoppingLiveViewerChannelViewModel) : suspend (Boolean) -> Unit {
    override suspend fun invoke(value: Boolean) {
        viewModel.setOnAir(value)
    }
}
