/*
 * Supplies a factory for the channel benefit list adapter; each call builds a new adapter using
 * the benefit item type's diffCallback.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.channel

import com.navercorp.android.selective.livecommerceviewer.ui.common.recyclerview.ShoppingLiveViewerListAdapter

object ChannelMessageBenefitAdapterInitializer : () -> ShoppingLiveViewerListAdapter {

    override fun invoke(): ShoppingLiveViewerListAdapter {
        return ShoppingLiveViewerListAdapter(ShoppingLiveViewerChannelMessageBenefitItem.diffCallback)
    }
}
