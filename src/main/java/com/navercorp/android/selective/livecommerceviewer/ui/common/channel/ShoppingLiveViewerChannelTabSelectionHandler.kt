/*
 * Binds one channel tab at construction, so a click only supplies the area position and the
 * fragment's tab view model selects that tab.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.channel

import com.navercorp.android.selective.livecommerceviewer.data.common.model.channel.ShoppingLiveViewerChannelTab

internal class ShoppingLiveViewerChannelTabSelectionHandler(
    private val fragment: ShoppingLiveViewerChannelFragment,
    private val tab: ShoppingLiveViewerChannelTab
) : (IntArray) -> Unit {

    override fun invoke(p1: IntArray) = selectTabArea(p1)

    /**
     * If tabViewModel is null when the click arrives, the tab is not selected.
     */
    private fun selectTabArea(areaPosition: IntArray) {
        fragment.tabViewModel?.selectTab(tab, areaPosition)
    }
}
