package com.navercorp.android.selective.livecommerceviewer.data.common.model.product.detail.request

import com.google.gson.JsonElement
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.detail.ShoppingLiveProductDetailChannelType
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.detail.ShoppingLiveProductDetailDeliveryFeePayType
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.detail.ShoppingLiveProductDetailDeliveryMethodType
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.detail.response.ShoppingLiveProductDetailBenefitsViewResult

/**
 * The body of a purchase (or gift) request.
 */
data class ShoppingLiveProductPurchaseCreate(
    val productNo: Long,
    val naverPaySellerNo: String,
    val salePrice: Int,
    val purchaseRequestBody: List<Map<String, Any>>,
    val deliveryMethodType: ShoppingLiveProductDetailDeliveryMethodType,
    val deliveryFeePayType: ShoppingLiveProductDetailDeliveryFeePayType?,
    val channelType: ShoppingLiveProductDetailChannelType,
    val productName: String,
    val trCode: String,
    val naSiteId: String,
    val category: JsonElement?,
    val benefitsView: ShoppingLiveProductDetailBenefitsViewResult?,
    val benefitsPolicy: JsonElement?,
    val mobileBenefitsPolicy: JsonElement?,
    val quizType: String,
)
