/*
 * Request bodies for the product sheet's cart and view-log calls. The cart body nests the product
 * in its own object beside the seller's channel type, channel number and trCode. The view-log body
 * carries only the merchant number and trCode.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.model.product.detail.request

import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.detail.ShoppingLiveProductDetailChannelType
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.detail.ShoppingLiveProductDetailDeliveryFeePayType
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.detail.ShoppingLiveProductDetailDeliveryMethodType

/**
 * The body of an add-to-cart request: the product with its lines, and the seller's channel.
 */
data class ShoppingLiveProductCartCreate(
    val product: ShoppingLiveProductDetailCartProduct,
    val channelType: ShoppingLiveProductDetailChannelType,
    val channelNo: Long,
    val trCode: String,
)

/**
 * deliveryFeePayType is the only nullable field. purchaseRequestBody holds each line as a map of
 * String keys to values of any type, so the compiler does not check the shape of those lines.
 */
data class ShoppingLiveProductDetailCartProduct(
    val productNo: Long,
    val salePrice: Int,
    val deliveryMethodType: ShoppingLiveProductDetailDeliveryMethodType,
    val deliveryFeePayType: ShoppingLiveProductDetailDeliveryFeePayType?,
    val purchaseRequestBody: List<Map<String, Any>>,
    val naSiteId: String,
)

/**
 * The body of the product view log.
 */
data class ShoppingLiveProductLogEyeCreate(
    val merchantNo: String,
    val trCode: String,
)
