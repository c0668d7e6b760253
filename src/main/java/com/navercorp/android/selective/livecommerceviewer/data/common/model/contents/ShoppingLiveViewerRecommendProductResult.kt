package com.navercorp.android.selective.livecommerceviewer.data.common.model.contents

import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.ShoppingLiveViewerLiveProductStatus
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isTrue

/**
 * A recommended product of a contents component (추천 상품). Price and name text are made as for
 * [ShoppingLiveViewerContentsProductResult].
 */
data class ShoppingLiveViewerRecommendProductResult(
    val key: String?,
    val linkUrl: String?,
    val productType: String?,
    val recommendReason: String?,
    val recommendSection: String?,
    val channelName: String?,
    val name: String?,
    val imageUrl: String?,
    val price: Int?,
    val discountRate: Int?,
    val rangePrice: Boolean?,
    val liveProductStatus: ShoppingLiveViewerLiveProductStatus?,
    val rental: Boolean?,
    val lounge: Boolean?,
    val liveDiscountAble: Boolean?,
) {
    private val contents: ShoppingLiveViewerContentsProductResult
        get() = ShoppingLiveViewerContentsProductResult(
            name = name,
            imageUrl = imageUrl,
            price = price,
            discountRate = discountRate,
            rangePrice = rangePrice,
            liveProductStatus = liveProductStatus,
            rental = rental,
            lounge = lounge,
            arrivalGuarantee = null,
            isLiveDiscountAble = liveDiscountAble,
            freeDelivery = null,
            todayDispatch = null,
            arrivalGuaranteeHope = null,
        )

    fun isLiveDiscountAble(): Boolean = liveDiscountAble.isTrue()

    /** Price with thousands separators, e.g. "12,345"; a null price gives "0". */
    val numberFormattedPriceString: String get() = contents.numberFormattedString

    /** Price text, or the not-for-sale text; null when there is no price. */
    val priceString: String? get() = contents.priceString

    /** Name, with a lounge or rental label in front. */
    val productText: CharSequence get() = contents.productText

    val isValidDiscountRate: Boolean get() = contents.isValidDiscountRate
}
