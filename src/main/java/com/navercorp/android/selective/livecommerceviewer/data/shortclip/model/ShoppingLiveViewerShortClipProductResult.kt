/*
 * Wraps one short-clip product record, in which every field is nullable, and turns it into the
 * display text, flags and links required by IShoppingLiveViewerProductItemDisplay. Null booleans
 * are treated as false. Most visibility decisions go through canShowProductInfo, which depends on
 * liveProductStatus and on whether the caller is the product view. The price, discount, review and
 * sale texts are built from string and color resources through ResourceUtils. The class holds no
 * mutable state, so the methods can be called in any order.
 */
package com.navercorp.android.selective.livecommerceviewer.data.shortclip.model

import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerRequestInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.ShoppingLiveViewerLiveProductStatus
import com.navercorp.android.selective.livecommerceviewer.data.common.model.shortform.IShoppingLiveViewerProductItemDisplay
import com.navercorp.android.selective.livecommerceviewer.data.common.model.shortform.IShoppingLiveViewerProductStatus
import com.navercorp.android.selective.livecommerceviewer.tools.ShoppingLiveViewerType
import com.navercorp.android.selective.livecommerceviewer.tools.extension.applyColorResSpan
import com.navercorp.android.selective.livecommerceviewer.tools.extension.applyThumbnailType
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isNullOrZero
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isTrue
import com.navercorp.android.selective.livecommerceviewer.tools.glide.ThumbnailType
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger
import com.navercorp.android.selective.livecommerceviewer.tools.url.ShoppingLiveViewerUrlMaker
import com.navercorp.android.selective.livecommerceviewer.tools.utils.ResourceUtils
import com.navercorp.android.selective.livecommerceviewer.ui.common.product.ShoppingLiveViewerProductFlag

data class ShoppingLiveViewerShortClipProductResult(
    val productBridgeUrl: String?,
    val key: String?,
    val name: String?,
    val imageUrl: String?,
    val price: Int?,
    val discountRate: Int?,
    val liveProductStatus: ShoppingLiveViewerLiveProductStatus?,
    val rangePrice: Boolean?,
    val productType: ShoppingLiveViewerShortClipProductType?,
    val represent: Boolean?,
    val activeLiveDiscount: Boolean?,
    val shoppingLivePurchaseView: Boolean?,
    val todayDispatch: Boolean?,
    val isNpaySaving: Boolean?,
    val arrivalGuarantee: Boolean?,
    val arrivalGuaranteeHope: Boolean?,
    val freeDelivery: Boolean?,
    val rental: Boolean?,
    val lounge: Boolean?,
    val introducing: Boolean?,
    val almostSoldOut: Boolean?,
    val reviewCount: Long?,
    val saleCount: Int?
) : IShoppingLiveViewerProductItemDisplay {
    override fun getProductKey(): String? = key

    override fun getResizedProductImageUrl(thumbNailType: ThumbnailType): String = imageUrl?.applyThumbnailType(thumbNailType) ?: ""

    override fun getProductLink(viewerRequestInfo: ShoppingLiveViewerRequestInfo?): String {
        // Without request info the URL maker is skipped. An error is logged with a fresh
        // NullPointerException so that a stack trace is recorded, and the raw bridge URL is
        // returned, or an empty string if that is null.
        viewerRequestInfo ?: run {
            ShoppingLiveViewerLogger.e(
                TAG,
                "$TAG > getProductLink > message=viewerRequestInfo is Null, url=$productBridgeUrl",
                NullPointerException()
            )
            return productBridgeUrl ?: ""
        }

        return ShoppingLiveViewerUrlMaker.makeProductBridgeUrl(
            isPlace = isPlace(),
            productBridgeUrl = productBridgeUrl,
            viewerRequestInfo = viewerRequestInfo
        )
    }

    /**
     * A null price and a zero price both count as free, so the free-price label is shown instead
     * of a formatted amount.
     */
    private fun isFreePrice(): Boolean {
        return price == null || price == 0
    }

    private fun getPriceText(): String {
        // The "%,d" pattern groups digits with the default locale's separator, so 1234567 becomes
        // "1,234,567" in a locale that uses commas. A null price formats as "0".
        return String.format("%,d", price ?: 0)
    }

    /**
     * This suffix is appended after the price text, for both free and paid prices, to mark the
     * price as the start of a range.
     */
    private fun getRangePriceString(): String = if (rangePrice == true) " ~" else ""

    override fun isArrivalGuaranteeHope(): Boolean = isTrue(arrivalGuaranteeHope)

    override fun isRepresent(): Boolean = isTrue(represent)

    override fun getType(): String? = productType?.name

    /**
     * Arrival guarantee is checked first, so it wins when a product also qualifies for today
     * dispatch. A null productStatus always yields NONE.
     */
    override fun getDeliveryFlag(productStatus: IShoppingLiveViewerProductStatus?): ShoppingLiveViewerProductFlag = when {
        isArrivalGuarantee() && productStatus?.isArrivalGuaranteeVisible() == true -> ShoppingLiveViewerProductFlag.ARRIVAL_GUARANTEE
        isTodayDispatch() && productStatus?.isShowTodayDispatch() == true -> ShoppingLiveViewerProductFlag.TODAY_DISPATCH
        else -> ShoppingLiveViewerProductFlag.NONE
    }

    /**
     * The product view requires a sale status, while other callers only exclude the wait status.
     * With a null liveProductStatus this returns false in the product view and true elsewhere.
     */
    private fun canShowProductInfo(isFromProductView: Boolean): Boolean =
        when {
            isFromProductView && isSale() -> true
            !isFromProductView && isNotWait() -> true
            else -> false
        }

    override fun isSale(): Boolean = when {
        liveProductStatus?.isSale() == true -> true
        else -> false
    }

    override fun isLounge(needToProductStatusCheck: Boolean, productStatus: IShoppingLiveViewerProductStatus?): Boolean {
        // The status visibility is only consulted when a check is requested
        return isTrue(lounge) && (!needToProductStatusCheck || isTrue(productStatus?.isLoungeProductVisible()))
    }

    override fun isRental(): Boolean = isTrue(rental)

    override fun isArrivalGuarantee(): Boolean = arrivalGuarantee == true

    override fun isFreeDelivery(): Boolean = isTrue(freeDelivery)

    override fun isOutOfStockSoon(): Boolean = almostSoldOut == true

    override fun isOnLiveDiscount(): Boolean = activeLiveDiscount == true

    /**
     * The introducing flag is ignored unless the product is also the representative one.
     */
    override fun isIntroducing(): Boolean = when {
        isRepresent() && introducing == true -> true
        else -> false
    }

    /**
     * The price is converted through its string form, so a null price gives null.
     */
    override fun getLongTypePriceOrNull(): Long? = price?.toString()?.toLongOrNull()

    override fun getProductText(needToProductStatusCheck: Boolean, productStatus: IShoppingLiveViewerProductStatus?): CharSequence {
        return when {
            // Rental is tested before lounge, so a product that is both gets only the rental
            // prefix. The colored prefix has the name appended to it. If the span helper returns
            // null, only the name is shown.
            isRental() -> {
                val rentalText = ResourceUtils.getStringResource(R.string.P8)
                rentalText.applyColorResSpan(R.color.w7, 0, rentalText.length)?.append(name) ?: name ?: ""
            }
            isLounge(needToProductStatusCheck, productStatus) -> {
                val loungeText = ResourceUtils.getStringResource(R.string.L8)
                loungeText.applyColorResSpan(R.color.y7, 0, loungeText.length)?.append(name) ?: name ?: ""
            }
            else -> name ?: ""
        }
    }

    private fun isNotWait(): Boolean = !isTrue(liveProductStatus?.isWait())

    /**
     * The monthly prefix is placed before the formatted price only for rental products, and is
     * never used for the free label.
     */
    private fun getMonthlyPricePrefix(): String = when {
        isTrue(rental) -> ResourceUtils.getStringResource(R.string.M8)
        else -> ""
    }

    override fun isPlace(): Boolean = productType == ShoppingLiveViewerShortClipProductType.PLACE

    override fun isProductStatusClose(): Boolean = liveProductStatus?.isClose() ?: false

    override fun isShoppingLivePurchaseView(): Boolean = false

    override fun getOutOfStockSoonFlag(productStatus: IShoppingLiveViewerProductStatus?, viewerType: ShoppingLiveViewerType?): ShoppingLiveViewerProductFlag =
        when {
            isOutOfStockSoon() && productStatus?.isOutOfStockSoonVisible() == true -> ShoppingLiveViewerProductFlag.OUT_OF_STOCK_SOON
            else -> ShoppingLiveViewerProductFlag.NONE
        }

    override fun isTodayDispatch(): Boolean = todayDispatch ?: false

    override fun getDiscountPercentText(isFromProductView: Boolean): String =
        when {
            isValidDiscountRate(isFromProductView) -> "$discountRate%"
            else -> ""
        }

    /**
     * All three conditions must hold. For example, discountRate 15 with price 0 fails the
     * free-price check, so getDiscountPercentText returns an empty string.
     */
    override fun isValidDiscountRate(isFromProductView: Boolean) = !discountRate.isNullOrZero() &&
        canShowProductInfo(isFromProductView) &&
        !isFreePrice()

    /**
     * Status text has priority. In the product view, any non-sale status returns its own string
     * from strId. Elsewhere, only the wait status does so. Otherwise the method falls through to
     * the price formatting below.
     */
    override fun getSuitablePrice(isFromProductView: Boolean): String {
        liveProductStatus?.let {
            if (isFromProductView && it.isNotSale()) {
                return ResourceUtils.getStringResource(it.strId)
            } else if (!isFromProductView && it.isWait()) {
                return ResourceUtils.getStringResource(it.strId)
            }
        }

        // This branch is only reached outside the product view, because non-sale statuses have
        // already returned there. It makes a place product with no price show nothing instead of
        // the free label.
        if (isPlace() && isTrue(liveProductStatus?.isNotSale()) && price == null) {
            return ""
        }

        return when {
            isFreePrice() -> "${ResourceUtils.getStringResource(R.string.R0)}${getRangePriceString()}"
            else -> "${getMonthlyPricePrefix()}${ResourceUtils.getFormattedString(R.string.Q1, getPriceText())}${getRangePriceString()}"
        }
    }

    /**
     * NPay saving is shown only when the same status rule as prices and discounts allows the
     * product's info.
     */
    override fun getNaverPayVisibility(isFromProductView: Boolean): Boolean = isNpaySaving == true && canShowProductInfo(isFromProductView)
    override fun hasReviewOrSaleCount(): Boolean = reviewCount != null || saleCount != null

    override fun getReviewCountString(): String? {
        val count = reviewCount ?: return null
        // Counts above the cap are passed as the string "999+". For example, 1500 becomes "999+",
        // while 999 is passed through as the number itself.
        val countString = if (count > UPPER_LIMIT_OF_REVIEW_AND_SALE_COUNT) {
            "$UPPER_LIMIT_OF_REVIEW_AND_SALE_COUNT+"
        } else {
            count
        }
        return ResourceUtils.getFormattedString(R.string.J8, countString)
    }

    override fun getSaleCountString(): String? {
        val count = saleCount ?: return null
        val countString = if (count > UPPER_LIMIT_OF_REVIEW_AND_SALE_COUNT) {
            "$UPPER_LIMIT_OF_REVIEW_AND_SALE_COUNT+"
        } else {
            count
        }
        return ResourceUtils.getFormattedString(R.string.K8, countString)
    }

    /**
     * The key is returned only for products that are not waiting and are neither place nor rental.
     * A null liveProductStatus counts as not waiting.
     */
    override fun getSmartStoreProductKeyIfNotWait(): String? {
        return when {
            isNotWait() && !isPlace() && !isRental() -> key
            else -> null
        }
    }

    companion object {
        private val TAG: String = ShoppingLiveViewerShortClipProductResult::class.java.simpleName
        /**
         * This is the shared cap for the review and sale count strings. Values strictly greater
         * than it are shown with a plus sign.
         */
        private const val UPPER_LIMIT_OF_REVIEW_AND_SALE_COUNT = 999
    }
}
