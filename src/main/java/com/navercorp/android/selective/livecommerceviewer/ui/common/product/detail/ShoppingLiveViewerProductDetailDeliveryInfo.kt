/*
 * Pairs the purchase quantity and delivery results for one delivery row; either may be null. As a
 * data class, it gets value-based equals, hashCode and copy.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.product.detail

import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.detail.response.ShoppingLiveProductDetailDeliveryInfoResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.detail.response.ShoppingLiveProductDetailPurchaseQuantityInfoResult

data class ShoppingLiveViewerProductDetailDeliveryInfo(
    val purchaseQuantityInfoResult: ShoppingLiveProductDetailPurchaseQuantityInfoResult?,
    val productDeliveryInfoResult: ShoppingLiveProductDetailDeliveryInfoResult?
)
