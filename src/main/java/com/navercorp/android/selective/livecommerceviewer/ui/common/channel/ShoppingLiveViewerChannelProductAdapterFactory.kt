/*
 * A factory that creates a new paged list adapter for channel products on each call, using the
 * product item's diff callback.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.channel

import com.navercorp.android.selective.livecommerceviewer.ui.common.recyclerview.ShoppingLiveViewerPagedListAdapter

internal object ShoppingLiveViewerChannelProductAdapterFactory :
    () -> ShoppingLiveViewerPagedListAdapter {

    override fun invoke() = ShoppingLiveViewerPagedListAdapter(
        ShoppingLiveViewerChannelProductItem.getDiffCallback()
    )
}
