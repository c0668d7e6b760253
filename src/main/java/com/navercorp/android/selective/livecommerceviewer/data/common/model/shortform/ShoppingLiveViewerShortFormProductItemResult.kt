/*
 * Adapts one product from a short-form clip response to the product display interface. It builds
 * the title with a colored rental or lounge prefix, the price and discount strings, the bridge
 * links and the badge flags. Price, discount and NaverPay visibility are all gated by
 * canShowProductInfo, so whether the caller is the product view decides how the live product
 * status limits them. Several interface methods return a fixed false or NONE, so delivery,
 * today-dispatch and live-discount badges never appear for these items. Both link builders need a
 * ShoppingLiveViewerRequestInfo; without one they log an error and fall back to a raw or empty
 * URL.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.model.shortform

import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerRequestInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.ShoppingLiveViewerLiveProductStatus
import com.navercorp.android.selective.livecommerceviewer.tools.ShoppingLiveViewerType
import com.navercorp.android.selective.livecommerceviewer.tools.extension.applyColorResSpan
import com.navercorp.android.selective.livecommerceviewer.tools.extension.applyThumbnailType
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isNullOrZero
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isTrue
import com.navercorp.android.selective.livecommerceviewer.tools.glide.ThumbnailType
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger
import com.navercorp.android.selective.livecommerceviewer.tools.url.ShoppingLiveViewerUrl
import com.navercorp.android.selective.livecommerceviewer.tools.url.ShoppingLiveViewerUrlMaker
import com.navercorp.android.selective.livecommerceviewer.tools.utils.ResourceUtils
import com.navercorp.android.selective.livecommerceviewer.ui.common.product.ShoppingLiveViewerProductFlag

data class ShoppingLiveViewerShortFormProductItemResult(
    val key: String?,
    val name: String?,
    val imageUrl: String?,
    val productBridgeUrl: String?,
    val price: Int?,
    val discountRate: Int?,
    val liveProductStatus: ShoppingLiveViewerLiveProductStatus?,
    val rangePrice: Boolean?,
    val productType: ShoppingLiveViewerShortFormProductType?,
    val represent: Boolean?,
    val activeLiveDiscount: Boolean?,
    val shoppingLivePurchaseView: Boolean?,
    val isNpaySaving: Boolean?,
    val arrivalGuarantee: Boolean?,
    val getOutOfStockSoonFlag: Boolean?,
    val rental: Boolean?,
    val lounge: Boolean?,
    val introducing: Boolean?,
    val almostSoldOut: Boolean?,
) : IShoppingLiveViewerProductItemDisplay {

    companion object {
        /**
         * Used both as the logger tag and inside the log messages of the link builders.
         */
        val TAG = ShoppingLiveViewerShortFormProductItemResult::class.java.simpleName
    }

    override fun getLongTypePriceOrNull(): Long? {
        // Goes through the decimal string to reach a Long; a null price gives null rather than
        // zero.
        return price?.toString()?.toLongOrNull()
    }

    override fun getProductKey(): String? {
        return key
    }

    override fun getProductText(
        needToProductStatusCheck: Boolean,
        productStatus: IShoppingLiveViewerProductStatus?
    ): CharSequence {
        // Rental is tested before lounge, so an item flagged as both gets only the rental prefix.
        // When the span helper yields null, the plain name or an empty string is used instead.
        return when {
            rental.isTrue() -> {
                val rentalString = ResourceUtils.getStringResource(R.string.P8)
                rentalString.applyColorResSpan(R.color.w7, 0, rentalString.length)
                    ?.append(name)
                    ?: (name ?: "")
            }

            lounge.isTrue() -> {
                val loungeText = ResourceUtils.getStringResource(R.string.L8)
                loungeText.applyColorResSpan(R.color.y7, 0, loungeText.length)
                    ?.append(name)
                    ?: (name ?: "")
            }

            else -> {
                name ?: ""
            }
        }
    }

    override fun getResizedProductImageUrl(thumbNailType: ThumbnailType): String {
        return this.imageUrl?.applyThumbnailType(thumbNailType) ?: ""
    }

    override fun getSuitablePrice(isFromProductView: Boolean): String {
        // The status check runs first. From the product view, any status that is not on sale
        // replaces the price with the status's own string. Elsewhere only the waiting status does.
        // A null status skips both checks.
        liveProductStatus?.run {
            if (isFromProductView && isNotSale()) {
                return ResourceUtils.getStringResource(strId)
            }
            if (!isFromProductView && isWait()) {
                return ResourceUtils.getStringResource(strId)
            }
        }
        // A null or zero price counts as free. Otherwise, for a rental item priced 12000 with
        // rangePrice true, the result is the monthly prefix, then Q1 formatted with "12,000", then
        // " ~".
        return if (isFreePrice()) {
            ResourceUtils.getStringResource(R.string.R0) + getRangePriceString()
        } else {
            getMonthlyPricePrefix() +
                    ResourceUtils.getFormattedString(R.string.Q1, getPriceText()) +
                    getRangePriceString()
        }
    }

    override fun getDiscountPercentText(isFromProductView: Boolean): String {
        // A discount rate of 15 becomes "15%". An invalid rate gives an empty string, not a null.
        return if (isValidDiscountRate(isFromProductView)) {
            "$discountRate%"
        } else {
            ""
        }
    }

    override fun isValidDiscountRate(isFromProductView: Boolean): Boolean {
        // Needs all three: a non-null, non-zero rate, a non-free price, and a status that allows
        // product info for this view.
        return !discountRate.isNullOrZero() &&
                isFreePrice().not() &&
                canShowProductInfo(isFromProductView)
    }

    override fun getProductMoreLink(viewerRequestInfo: ShoppingLiveViewerRequestInfo?): String {
        return viewerRequestInfo?.let {
            // The "more products" page is built from the viewer id and tr. It is then wrapped as a
            // non-place bridge URL, whatever this item's type is.
            val link = ShoppingLiveViewerUrl.instance.getShortClipProductsUrl(
                it.viewerId,
                it.tr
            )
            ShoppingLiveViewerUrlMaker.makeProductBridgeUrl(
                false,
                link,
                it
            )
        } ?: run {
            ShoppingLiveViewerLogger.e(
                TAG,
                "ProductModule > $TAG > getProductMoreLink > message=viewerRequestInfo is Null",
                NullPointerException()
            )
            ""
        }
    }

    override fun getProductLink(viewerRequestInfo: ShoppingLiveViewerRequestInfo?): String {
        // Without request info, the stored bridge URL is returned unwrapped, or an empty string
        // when it is null.
        if (viewerRequestInfo == null) {
            ShoppingLiveViewerLogger.e(
                TAG,
                "ProductModule > $TAG > getProductLink > message=viewerRequestInfo == null, url=$productBridgeUrl",
                NullPointerException()
            )
            return productBridgeUrl ?: ""
        }

        // Only PLACE-type items are wrapped with the place flag set.
        return ShoppingLiveViewerUrlMaker.makeProductBridgeUrl(
            isPlace(),
            productBridgeUrl,
            viewerRequestInfo
        )
    }

    override fun getOutOfStockSoonFlag(
        productStatus: IShoppingLiveViewerProductStatus?,
        viewerType: ShoppingLiveViewerType?
    ): ShoppingLiveViewerProductFlag {
        // Both the item's almostSoldOut value and the status's permission are required. A null
        // productStatus always gives NONE.
        if (isOutOfStockSoon() && productStatus?.isOutOfStockSoonVisible() == true) {
            return ShoppingLiveViewerProductFlag.OUT_OF_STOCK_SOON
        }
        return ShoppingLiveViewerProductFlag.NONE
    }

    /**
     * Short-form items never show a delivery badge, whatever the status.
     */
    override fun getDeliveryFlag(productStatus: IShoppingLiveViewerProductStatus?): ShoppingLiveViewerProductFlag {
        return ShoppingLiveViewerProductFlag.NONE
    }

    override fun getNaverPayVisibility(isFromProductView: Boolean): Boolean {
        return isNpaySaving == true &&
                canShowProductInfo(isFromProductView)
    }

    override fun isFreeDelivery(): Boolean = false

    override fun isArrivalGuarantee(): Boolean = arrivalGuarantee == true

    override fun isTodayDispatch(): Boolean = false

    override fun isOutOfStockSoon(): Boolean = almostSoldOut == true

    override fun isShoppingLivePurchaseView(): Boolean = false

    override fun isPlace(): Boolean = productType == ShoppingLiveViewerShortFormProductType.PLACE

    override fun isRepresent(): Boolean = represent.isTrue()

    override fun isRental(): Boolean = rental.isTrue()

    override fun isArrivalGuaranteeHope(): Boolean = false

    override fun isProductStatusClose(): Boolean = liveProductStatus?.isClose() ?: false

    override fun isOnLiveDiscount(): Boolean = false

    override fun isSale(): Boolean = liveProductStatus?.isSale() ?: false

    /**
     * The introducing value only counts on the representative item.
     */
    override fun isIntroducing(): Boolean = isRepresent() && introducing == true

    override fun isLounge(
        needToProductStatusCheck: Boolean,
        productStatus: IShoppingLiveViewerProductStatus?
    ): Boolean {
        // When no status check is requested, the lounge value alone decides. Otherwise the status
        // must allow lounge visibility, and a null status gives false.
        return lounge.isTrue() &&
                (!needToProductStatusCheck || productStatus?.isLoungeProductVisible().isTrue())
    }

    /**
     * The " ~" suffix marks the price as a lower bound of a range.
     */
    private fun getRangePriceString() = if (rangePrice == true) " ~" else ""

    private fun getMonthlyPricePrefix(): String = if (isRental()) {
        ResourceUtils.getStringResource(R.string.M8)
    } else {
        ""
    }

    /**
     * Zero and null are treated alike, so both show the free-price text and suppress the discount.
     */
    private fun isFreePrice() = price == null || price == 0

    private fun getPriceText(): String {
        // Grouping follows the default locale; for example, 1234567 becomes "1,234,567" in an
        // English locale.
        return String.format("%,d", price ?: 0)
    }

    /**
     * A null status counts as not waiting, so outside the product view info stays visible when the
     * status is missing.
     */
    private fun isNotWait() = liveProductStatus?.isWait().isTrue().not()

    // Product view requires an on-sale status; elsewhere any status but waiting is enough
    private fun canShowProductInfo(isFromProductView: Boolean) =
        (isFromProductView.not() && isNotWait()) || (isFromProductView && isSale())
}
