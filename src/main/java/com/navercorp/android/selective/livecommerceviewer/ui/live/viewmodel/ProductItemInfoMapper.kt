/*
 * Passes display items and the seller-code flag unchanged to the view model's mapToItemInfo, so a
 * caller can turn items into list item info while holding only this mapper.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel

import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.IShoppingLiveViewerProductListItemInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.shortform.IShoppingLiveViewerProductItemDisplay

internal class ProductItemInfoMapper(private val viewModel: ShoppingLiveViewerLiveProductViewModel) {
    fun mapItemsToInfo(items: List<IShoppingLiveViewerProductItemDisplay>, isReserveSellerCodeToListItem: Boolean): List<IShoppingLiveViewerProductListItemInfo> {
        return viewModel.mapToItemInfo(items, isReserveSellerCodeToListItem)
    }
}
