/*
 * Maps a channel product result to a list item. The tab view model builds the product info, and
 * that info is wrapped in a channel product item.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.channel

import com.navercorp.android.selective.livecommerceviewer.data.common.model.channel.ShoppingLiveViewerChannelProductResult
import com.navercorp.android.selective.livecommerceviewer.ui.common.recyclerview.ShoppingLiveViewerItem

internal class ShoppingLiveViewerChannelProductItemMapper(
    private val viewModel: ShoppingLiveViewerChannelTabViewModel
) : (ShoppingLiveViewerChannelProductResult) -> ShoppingLiveViewerItem<*> {

    /**
     * All product formatting happens in viewModel.makeProductInfo; this class only wraps the
     * result.
     */
    override fun invoke(product: ShoppingLiveViewerChannelProductResult) =
        ShoppingLiveViewerChannelProductItem(viewModel.makeProductInfo(product))
}
