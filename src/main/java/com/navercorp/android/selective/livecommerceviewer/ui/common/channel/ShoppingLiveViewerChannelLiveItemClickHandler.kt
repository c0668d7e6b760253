/*
 * Forwards live item clicks, with their area position, to the fragment's tab view model.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.channel

import com.navercorp.android.selective.livecommerceviewer.ui.common.recyclerview.ShoppingLiveViewerItem

internal class ShoppingLiveViewerChannelLiveItemClickHandler(
    private val fragment: ShoppingLiveViewerChannelFragment
) : (ShoppingLiveViewerItem<*>, IntArray) -> Unit {

    override fun invoke(clickedItem: ShoppingLiveViewerItem<*>, areaPosition: IntArray) =
        handleLiveItemArea(clickedItem, areaPosition)

    private fun handleLiveItemArea(clickedItem: ShoppingLiveViewerItem<*>, areaPosition: IntArray) {
        // The view model is read at click time. If it is null, the click is dropped and nothing
        // happens.
        fragment.tabViewModel?.onLiveItemClick(clickedItem, areaPosition)
    }
}
