/*
 * A factory that creates a new list adapter for channel tab option info rows on each call, using
 * that item's diff callback.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.channel

import com.navercorp.android.selective.livecommerceviewer.ui.common.recyclerview.ShoppingLiveViewerListAdapter

internal object ShoppingLiveViewerChannelTabOptionInfoAdapterFactory :
    () -> ShoppingLiveViewerListAdapter {

    override fun invoke() = ShoppingLiveViewerListAdapter(
        ShoppingLiveViewerChannelTabOptionInfoItem.diffCallback
    )
}
