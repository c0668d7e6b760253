/*
 * Forwards short clip item clicks, with their area position, to the fragment's tab view model for
 * handling.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.channel

import com.navercorp.android.selective.livecommerceviewer.ui.common.recyclerview.ShoppingLiveViewerItem

internal class ShoppingLiveViewerChannelShortClipItemClickHandler(
    private val fragment: ShoppingLiveViewerChannelFragment
) : (ShoppingLiveViewerItem<*>, IntArray) -> Unit {

    override fun invoke(clickedItem: ShoppingLiveViewerItem<*>, areaPosition: IntArray) =
        handleShortClipItemArea(clickedItem, areaPosition)

    private fun handleShortClipItemArea(
        clickedItem: ShoppingLiveViewerItem<*>,
        areaPosition: IntArray
    ) {
        // tabViewModel is looked up on each click. If it is null, the click is ignored.
        fragment.tabViewModel?.onShortClipItemClick(clickedItem, areaPosition)
    }
}
