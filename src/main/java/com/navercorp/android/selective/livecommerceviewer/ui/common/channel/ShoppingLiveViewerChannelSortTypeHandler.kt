/*
 * Implements a function type so the UI can pass a chosen sort type and its area position to the
 * tab view model's selectSortType.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.channel

import com.navercorp.android.selective.livecommerceviewer.data.common.model.channel.ShoppingLiveViewerChannelTabSortType

internal class ShoppingLiveViewerChannelSortTypeHandler(
    private val viewModel: ShoppingLiveViewerChannelTabViewModel
) : (ShoppingLiveViewerChannelTabSortType, IntArray) -> Unit {

    override fun invoke(sortType: ShoppingLiveViewerChannelTabSortType, areaPosition: IntArray) =
        selectSortType(sortType, areaPosition)

    /**
     * Adds no logic: its result is exactly what viewModel.selectSortType returns.
     */
    private fun selectSortType(
        sortType: ShoppingLiveViewerChannelTabSortType,
        areaPosition: IntArray
    ) = viewModel.selectSortType(sortType, areaPosition)
}
