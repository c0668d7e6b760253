/*
 * A factory that builds a paged list adapter for channel short clips, diffed with the exhibition
 * short clip item callback.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.channel

import com.navercorp.android.selective.livecommerceviewer.ui.common.contents.ShoppingLiveViewerExhibitionShortClipItem
import com.navercorp.android.selective.livecommerceviewer.ui.common.recyclerview.ShoppingLiveViewerPagedListAdapter

internal object ShoppingLiveViewerChannelShortClipAdapterFactory :
    () -> ShoppingLiveViewerPagedListAdapter {

    /**
     * Each call returns a new adapter instance.
     */
    override fun invoke() = ShoppingLiveViewerPagedListAdapter(
        ShoppingLiveViewerExhibitionShortClipItem.diffCallback
    )
}
