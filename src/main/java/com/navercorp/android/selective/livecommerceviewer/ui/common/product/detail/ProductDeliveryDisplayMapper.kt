/*
 * Maps a product detail result to the delivery info list shown in the product detail view.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.product.detail

import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.detail.response.ShoppingLiveProductDetailResult

object ProductDeliveryDisplayMapper : (ShoppingLiveProductDetailResult?) -> List<ShoppingLiveViewerProductDetailDeliveryInfo> {

    override fun invoke(data: ShoppingLiveProductDetailResult?): List<ShoppingLiveViewerProductDetailDeliveryInfo> {
        // Always builds exactly one entry. With null data both fields are null rather than the
        // list being empty, so callers always receive one item.
        return listOf(
            ShoppingLiveViewerProductDetailDeliveryInfo(
                purchaseQuantityInfoResult = data?.purchaseQuantityInfo,
                productDeliveryInfoResult = data?.productDeliveryInfo
            )
        )
    }
}
