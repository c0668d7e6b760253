/*
 * Passes a list of channel tabs unchanged to the fragment's submitTabs.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.channel

import com.navercorp.android.selective.livecommerceviewer.data.common.model.channel.ShoppingLiveViewerChannelTab

/**
 * Unlike the flow collectors, this is not suspending.
 */
private fun ShoppingLiveViewerChannelFragment.initCollectorsCollectLatestNonNull1(tabs: List<ShoppingLiveViewerChannelTab>) {
    this.submitTabs(tabs)
}
