/*
 * Declares what one product entry gives for display: its key, price and discount text, image URL,
 * links, status flags and review or sale counts. Several members take an
 * IShoppingLiveViewerProductStatus, so their flags and text can depend on a status shared by the
 * whole block. Many members have defaults that return null, false or an empty string, and a few
 * defaults are built from other members, so implementers override only what they support.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.model.shortform

import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerRequestInfo
import com.navercorp.android.selective.livecommerceviewer.tools.ShoppingLiveViewerType
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isNotNullOrBlank
import com.navercorp.android.selective.livecommerceviewer.tools.glide.ThumbnailType
import com.navercorp.android.selective.livecommerceviewer.ui.common.product.ShoppingLiveViewerProductFlag

interface IShoppingLiveViewerProductItemDisplay {

    fun getProductKey(): String?
    fun getDeliveryFlag(productStatus: IShoppingLiveViewerProductStatus?): ShoppingLiveViewerProductFlag
    fun getOutOfStockSoonFlag(productStatus: IShoppingLiveViewerProductStatus?, viewerType: ShoppingLiveViewerType?): ShoppingLiveViewerProductFlag

    /**
     * The discount, price and pay-visibility methods each take isFromProductView, which defaults
     * to false, so callers can pick the product-view variant.
     */
    fun getDiscountPercentText(isFromProductView: Boolean = false): String
    fun getSuitablePrice(isFromProductView: Boolean = false): String
    fun getNaverPayVisibility(isFromProductView: Boolean = false): Boolean

    fun getResizedProductImageUrl(thumbNailType: ThumbnailType = ThumbnailType.SQUARE_MEDIUM): String

    fun getProductText(
        needToProductStatusCheck: Boolean = false,
        productStatus: IShoppingLiveViewerProductStatus? = null
    ): CharSequence

    fun getLongTypePriceOrNull(): Long? = null

    fun getType(): String? = null

    fun getProductLink(
        viewerRequestInfo: ShoppingLiveViewerRequestInfo?
    ): String

    fun getProductMoreLink(viewerRequestInfo: ShoppingLiveViewerRequestInfo?): String = ""

    fun isValidDiscountRate(isFromProductView: Boolean = false): Boolean

    fun isIntroducing(): Boolean =
        false

    fun isOnLiveDiscount(): Boolean

    fun isFreeDelivery(): Boolean

    fun isOutOfStockSoon(): Boolean

    fun isSale(): Boolean

    fun getProductDescription(): String? = null

    fun isTodayDispatch(): Boolean
    fun isArrivalGuarantee(): Boolean
    fun isArrivalGuaranteeHope(): Boolean

    fun isShoppingLivePurchaseView(): Boolean

    fun isRental(): Boolean

    fun isProductStatusClose(): Boolean

    fun isPlace(): Boolean

    /**
     * This default ORs the two arrival-guarantee checks, so it is true when either one holds.
     */
    fun isShowWebViewWithPip(): Boolean =
        isArrivalGuarantee() || isArrivalGuaranteeHope()

    fun getReviewCountString(): String? = null

    fun getSaleCountString(): String? = null

    /**
     * This is true only when both count strings are non-blank. Under the defaults, which return
     * null, it is false.
     */
    fun isDotBetweenReviewSaleVisible(): Boolean =
    isNotNullOrBlank(getReviewCountString()) && isNotNullOrBlank(getSaleCountString())

    fun hasReviewOrSaleCount(): Boolean = false

    fun isRepresent(): Boolean
    fun isBannerType(): Boolean =
        false

    fun getSmartStoreProductKeyIfNotWait(): String? = null

    /**
     * Sold-out entries draw at half opacity: the result is 1 when isSale is true and 0.5
     * otherwise.
     */
    fun getProductThumbnailAlpha(): Float {
        return if (isSale()) ALPHA_DEFAULT else ALPHA_SOLD_OUT
    }

    fun isLounge(
        needToProductStatusCheck: Boolean = false,
        productStatus: IShoppingLiveViewerProductStatus? = null
    ): Boolean = false

    /**
     * These constants are private, so only getProductThumbnailAlpha reads them.
     */
    companion object {
        private const val ALPHA_DEFAULT = 1f
        private const val ALPHA_SOLD_OUT = 0.5f
    }
}
