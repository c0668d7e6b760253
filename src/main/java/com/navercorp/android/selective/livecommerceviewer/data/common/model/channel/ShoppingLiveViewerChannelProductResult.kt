/*
 * Holds one channel product's data and turns it into what a product list item shows: a name with a
 * label, a price string, a discount label, badge flags, a link and a product key. It does this by
 * implementing the product display interface. Null Boolean fields count as false, and a null or
 * zero price counts as free. Some methods also take a product status object, which decides whether
 * a flag is shown. The class keeps no mutable state; it only reads string and colour resources and
 * sends a log report from getProductLink.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.model.channel

import android.text.SpannableStringBuilder

import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerRequestInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.ShoppingLiveProductType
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

data class ShoppingLiveViewerChannelProductResult(
    val key: String?,
    val productType: String?,
    val name: String?,
    val imageUrl: String?,
    val price: Int?,
    val discountRate: Int?,
    val rangePrice: Boolean?,
    val liveProductStatus: ShoppingLiveViewerLiveProductStatus?,
    val rental: Boolean?,
    val lounge: Boolean?,
    val arrivalGuarantee: Boolean?,
    val arrivalGuaranteeHope: Boolean?,
    val todayDispatch: Boolean?,
    val freeDelivery: Boolean?,
    val almostSoldOut: Boolean?,
    val productBridgeUrl: String?,
    val isLiveDiscountAble: Boolean?
) : IShoppingLiveViewerProductItemDisplay {
    override fun getProductKey(): String? =
        key
    /**
     * The Int is converted through its string form, so a null price gives null and 12000 gives
     * 12000L.
     */
    override fun getLongTypePriceOrNull(): Long? =
        price?.toString()?.toLongOrNull()

    override fun isProductStatusClose(): Boolean = liveProductStatus?.isClose() ?: false

    /**
     * Rental is checked first and returns at once, so a product that is both rental and lounge
     * shows only the rental label. If applyColorResSpan returns null, the plain name is used, or
     * an empty string when the name is null. Both parameters are ignored.
     */
    override fun getProductText(needToProductStatusCheck: Boolean, productStatus: IShoppingLiveViewerProductStatus?): CharSequence {
        var result: CharSequence = name.orEmpty()
        if (isRental()) {
            val rentalLabel = ResourceUtils.getStringResource(R.string.P8)
            val rentalText = rentalLabel.applyColorResSpan(R.color.w7, 0, rentalLabel.length)?.append(result)
            return rentalText ?: result
        }
        if (isLounge()) {
            val loungeLabel = ResourceUtils.getStringResource(R.string.L8)
            val loungeText: SpannableStringBuilder? = loungeLabel.applyColorResSpan(R.color.y7, 0, loungeLabel.length)?.append(result)
            if (loungeText != null) {
                result = loungeText
            }
        }
        return result
    }

    /**
     * A place product that is not for sale and has no price shows nothing. Otherwise a null or
     * zero price shows the free text, and any other price is formatted. For example, price 12345
     * on a non-rental product with rangePrice true gives the Q1 format applied to "12,345",
     * followed by " ~".
     */
    override fun getSuitablePrice(isFromProductView: Boolean): String {
        if (isPlace() && liveProductStatus?.isNotSale().isTrue() && price == null) {
            return ""
        }

        return if (isFreePrice()) {
            ResourceUtils.getStringResource(R.string.R0) + getRangePriceString()
        } else {
            getMonthlyPricePrefix() + ResourceUtils.getFormattedString(R.string.Q1, getPriceByNumberFormatOrZero()) + getRangePriceString()
        }
    }

    private fun getMonthlyPricePrefix(): String {
        // Only rental products get the monthly prefix placed before the formatted price.
        return if (rental.isTrue()) ResourceUtils.getStringResource(R.string.M8) else ""
    }

    private fun isFreePrice(): Boolean = price == null || price == 0

    /**
     * The "%,d" pattern adds grouping separators for the default locale, so 1234567 becomes
     * "1,234,567" under an English locale.
     */
    private fun getPriceByNumberFormatOrZero(): String = price?.let { String.format("%,d", it) } ?: "0"

    private fun getRangePriceString(): String = if (rangePrice == true) " ~" else ""

    /**
     * The check always passes false, so the argument has no effect; a valid rate of 15 gives
     * "15%".
     */
    override fun getDiscountPercentText(isFromProductView: Boolean): String = if (isValidDiscountRate(false)) "$discountRate%" else ""

    /**
     * The rate must be non-null and non-zero, the status must not be waiting, and the price must
     * not be free. A null status counts as not waiting.
     */
    override fun isValidDiscountRate(isFromProductView: Boolean): Boolean =
        !discountRate.isNullOrZero() &&
            isNotWait() && !isFreePrice()

    override fun isSale(): Boolean = liveProductStatus?.isSale() ?: false

    /**
     * A null status makes isTrue() false, so a product with no status is treated as not waiting.
     */
    private fun isNotWait(): Boolean = liveProductStatus?.isWait().isTrue().not()

    override fun isRepresent(): Boolean = false

    override fun isPlace(): Boolean = ShoppingLiveProductType.isPlace(productType)

    override fun getResizedProductImageUrl(thumbNailType: ThumbnailType): String = imageUrl?.applyThumbnailType(thumbNailType).orEmpty()

    override fun isRental(): Boolean = rental.isTrue()

    override fun isLounge(needToProductStatusCheck: Boolean, productStatus: IShoppingLiveViewerProductStatus?): Boolean = lounge.isTrue()

    override fun isShoppingLivePurchaseView(): Boolean = false

    override fun getNaverPayVisibility(isFromProductView: Boolean): Boolean = false

    override fun isArrivalGuarantee(): Boolean = arrivalGuarantee == true

    override fun isArrivalGuaranteeHope(): Boolean = arrivalGuaranteeHope.isTrue()

    override fun isFreeDelivery(): Boolean = freeDelivery.isTrue()

    override fun isOnLiveDiscount(): Boolean = isLiveDiscountAble.isTrue()

    override fun isTodayDispatch(): Boolean = todayDispatch == true

    override fun isOutOfStockSoon(): Boolean = this.almostSoldOut == true

    /**
     * The flag is shown only when almostSoldOut is true, the status allows it, and the viewer type
     * is LIVE or SHORT_CLIP. A null status or a null viewer type gives NONE.
     */
    override fun getOutOfStockSoonFlag(
        productStatus: IShoppingLiveViewerProductStatus?,
        viewerType: ShoppingLiveViewerType?
    ): ShoppingLiveViewerProductFlag {
        val isLiveOrShortClipPlayer = viewerType == ShoppingLiveViewerType.LIVE || viewerType == ShoppingLiveViewerType.SHORT_CLIP
        val isVisible = isOutOfStockSoon() && productStatus?.isOutOfStockSoonVisible().isTrue() && isLiveOrShortClipPlayer
        return if (isVisible) ShoppingLiveViewerProductFlag.OUT_OF_STOCK_SOON else ShoppingLiveViewerProductFlag.NONE
    }

    /**
     * Arrival guarantee is checked first, so when both flags apply it is shown instead of today
     * dispatch. A null status gives NONE.
     */
    override fun getDeliveryFlag(productStatus: IShoppingLiveViewerProductStatus?): ShoppingLiveViewerProductFlag {
        return when {
            isArrivalGuarantee() && productStatus?.isArrivalGuaranteeVisible().isTrue() ->
                ShoppingLiveViewerProductFlag.ARRIVAL_GUARANTEE
            isTodayDispatch() && productStatus?.isShowTodayDispatch().isTrue() ->
                ShoppingLiveViewerProductFlag.TODAY_DISPATCH
            else -> ShoppingLiveViewerProductFlag.NONE
        }
    }

    /**
     * When the request info is null, an exception report is logged with a new NullPointerException
     * and the raw bridge URL is returned, or an empty string if that URL is null.
     */
    override fun getProductLink(viewerRequestInfo: ShoppingLiveViewerRequestInfo?): String {
        if (viewerRequestInfo == null) {
            val message = "$TAG > getProductLink > message=viewerRequestInfo is Null, url=$productBridgeUrl"
            ShoppingLiveViewerLogger.reportException(TAG, message, NullPointerException())
            return productBridgeUrl.orEmpty()
        }
        return ShoppingLiveViewerUrlMaker.makeProductBridgeUrl(
            isPlace = this.isPlace(),
            productBridgeUrl = productBridgeUrl,
            viewerRequestInfo = viewerRequestInfo,
        )
    }

    /**
     * The key is returned only for products that are not waiting, not rental and not place; in
     * every other case the result is null.
     */
    override fun getSmartStoreProductKeyIfNotWait(): String? =
        key.takeIf { isNotWait() && !isRental() && !isPlace() }

    companion object {
        /**
         * Used both as the logger tag and as the prefix of the report message in getProductLink.
         */
        private val TAG: String = ShoppingLiveViewerChannelProductResult::class.java.simpleName
    }
}
