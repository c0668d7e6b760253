/*
 * Implements a function type so the channel tab UI can pass a chosen filter type and its on-screen
 * area position straight to the tab view model's selectFilterType.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.channel

import com.navercorp.android.selective.livecommerceviewer.data.common.model.channel.ShoppingLiveViewerChannelTabFilterType

internal class ShoppingLiveViewerChannelFilterTypeHandler(
    private val viewModel: ShoppingLiveViewerChannelTabViewModel
) : (ShoppingLiveViewerChannelTabFilterType, IntArray) -> Unit {

    override fun invoke(
        filterType: ShoppingLiveViewerChannelTabFilterType,
        areaPosition: IntArray
    ) = selectFilterType(filterType, areaPosition)

    /**
     * Adds no logic: the result and any side effects are whatever viewModel.selectFilterType
     * produces for the same two arguments.
     */
    private fun selectFilterType(
        filterType: ShoppingLiveViewerChannelTabFilterType,
        areaPosition: IntArray
    ) = viewModel.selectFilterType(filterType, areaPosition)
}
