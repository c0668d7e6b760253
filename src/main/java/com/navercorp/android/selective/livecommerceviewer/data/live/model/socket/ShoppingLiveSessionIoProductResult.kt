package com.navercorp.android.selective.livecommerceviewer.data.live.model.socket

import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.LiveDiscountProductPeriodType
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.ShoppingLiveViewerLiveProductStatus

/**
 * A product of the live as the socket's product events send it; every field may be absent.
 */
data class ShoppingLiveSessionIoProductResult(
    val key: String?,
    val name: String?,
    val image: String?,
    val mallName: String?,
    val price: Int?,
    val represent: Boolean?,
    val discountRate: Int?,
    val specialPrice: Int?,
    val liveDiscountProductPeriodType: LiveDiscountProductPeriodType?,
    val liveDiscountEndDate: String?,
    val broadcastProductStatus: ShoppingLiveViewerLiveProductStatus?,
    val rangePrice: Boolean?,
    val productType: String?,
    val isNpaySaving: Boolean?,
    val productBridgeUrl: String?,
    val activeLiveDiscount: Boolean?,
    val todayDispatch: Boolean?,
    val almostSoldOut: Boolean?,
    val arrivalGuarantee: Boolean?,
    val arrivalGuaranteeHope: Boolean?,
    val freeDelivery: Boolean?,
    val rental: Boolean?,
    val lounge: Boolean?,
    val introducing: Boolean?,
)

/** Short text of the fields that matter for logs: key, name, represent and introducing. */
fun ShoppingLiveSessionIoProductResult.toMajorInfoString(): String =
    "key=$key, name=$name, represent=$represent, introducing=$introducing, status=$broadcastProductStatus"
