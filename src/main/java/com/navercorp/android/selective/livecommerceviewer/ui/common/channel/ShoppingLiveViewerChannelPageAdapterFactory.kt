/*
 * A factory that creates a new list adapter for channel pages on each call, diffed with the page
 * item's callback.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.channel

import com.navercorp.android.selective.livecommerceviewer.ui.common.recyclerview.ShoppingLiveViewerListAdapter

internal object ShoppingLiveViewerChannelPageAdapterFactory : () -> ShoppingLiveViewerListAdapter {

    override fun invoke() = ShoppingLiveViewerListAdapter(
        ShoppingLiveViewerChannelPageItem.getDiffCallback()
    )
}
