/*
 * Holds a product list result: the product-tab flag, channel name and image, entries, a nullable
 * sub-product count and a shared status.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.model.shortform

interface IShoppingLiveViewerProductListInfoResult {
    val hasProductTab: Boolean
    val channelName: String?
    val channelImageUrl: String?
    val displayProductList: List<IShoppingLiveViewerProductItemDisplay>
    val subProductCount: Long?
    val status: IShoppingLiveViewerProductStatus?
}
