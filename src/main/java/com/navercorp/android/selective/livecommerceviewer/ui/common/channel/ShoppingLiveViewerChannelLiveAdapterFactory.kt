/*
 * A no-argument factory that builds a paged list adapter for channel live items, diffed with the
 * exhibition live item callback.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.channel

import com.navercorp.android.selective.livecommerceviewer.ui.common.contents.ShoppingLiveViewerExhibitionLiveItem
import com.navercorp.android.selective.livecommerceviewer.ui.common.recyclerview.ShoppingLiveViewerPagedListAdapter

internal object ShoppingLiveViewerChannelLiveAdapterFactory :
    () -> ShoppingLiveViewerPagedListAdapter {

    /**
     * Each call returns a new adapter instance.
     */
    override fun invoke() = ShoppingLiveViewerPagedListAdapter(
        ShoppingLiveViewerExhibitionLiveItem.diffCallback
    )
}
