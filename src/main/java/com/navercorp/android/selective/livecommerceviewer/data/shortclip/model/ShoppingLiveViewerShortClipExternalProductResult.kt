/*
 * A Gson-mapped model of an external product attached to a short clip, adapted to the shared
 * product-item display interface. Delivery, stock and pay flags that this product kind does not
 * carry return false or NONE. Sale, wait and close states come from broadcastProductStatus;
 * productStatus is never read here. Price text is assembled from an optional monthly prefix, a
 * formatted price or free-price text, and an optional range suffix. SDK config switches decide
 * which key and which link are exposed.
 */
package com.navercorp.android.selective.livecommerceviewer.data.shortclip.model

import com.google.gson.annotations.SerializedName
import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkConfigsManager
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerRequestInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.ExternalProductDomainType
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.ExternalProductType
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.ShoppingLiveProductType
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.ShoppingLiveViewerLiveProductStatus
import com.navercorp.android.selective.livecommerceviewer.data.common.model.shortform.IShoppingLiveViewerProductItemDisplay
import com.navercorp.android.selective.livecommerceviewer.data.common.model.shortform.IShoppingLiveViewerProductStatus
import com.navercorp.android.selective.livecommerceviewer.tools.ShoppingLiveViewerType
import com.navercorp.android.selective.livecommerceviewer.tools.extension.applyThumbnailType
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isNullOrZero
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isTrue
import com.navercorp.android.selective.livecommerceviewer.tools.glide.ThumbnailType
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger
import com.navercorp.android.selective.livecommerceviewer.tools.url.ShoppingLiveViewerUrlMaker
import com.navercorp.android.selective.livecommerceviewer.tools.utils.ResourceUtils
import com.navercorp.android.selective.livecommerceviewer.ui.common.product.ShoppingLiveViewerProductFlag

data class ShoppingLiveViewerShortClipExternalProductResult(
    val productBridgeUrl: String?,
    val id: Long?,
    val shortclipId: Long?,
    val imageUrl: String?,
    val title: String?,
    @SerializedName("discountPrice") val price: Int?,
    val discountRate: Int?,
    val productOriginalLink: String?,
    val productStatus: ShoppingLiveViewerLiveProductStatus?,
    val broadcastProductStatus: ShoppingLiveViewerLiveProductStatus?,
    val represent: Boolean?,
    val refProductKey: String?,
    /**
     * refProductKey의 타입
     */
    val refProductType: ExternalProductDomainType?,
    @SerializedName("type") val externalType: ExternalProductType?,
    val rental: Boolean?,
    val monthlyPriceExpose: Boolean?,
    val rangePriceExpose: Boolean?,
    val description: String?
) : IShoppingLiveViewerProductItemDisplay {

    override fun isArrivalGuarantee(): Boolean =
        false
    override fun isArrivalGuaranteeHope(): Boolean =
        false
    override fun getType(): String? =
        externalType?.name
    override fun isBannerType(): Boolean =
        externalType == ExternalProductType.BANNER
    override fun isFreeDelivery(): Boolean =
        false
    override fun isOnLiveDiscount(): Boolean =
        false
    override fun isOutOfStockSoon(): Boolean =
        false
    override fun isRepresent(): Boolean =
        isTrue(represent)
    override fun isRental(): Boolean =
        isTrue(rental)
    override fun isTodayDispatch(): Boolean =
        false
    override fun isShoppingLivePurchaseView(): Boolean =
        false
    /**
     * A null refProductType passes an empty string to the place check.
     */
    override fun isPlace(): Boolean =
        ShoppingLiveProductType.isPlace(refProductType?.name ?: "")
    override fun isSale(): Boolean =
        isTrue(broadcastProductStatus?.isSale())
    /**
     * A missing broadcast status counts as not closed.
     */
    override fun isProductStatusClose(): Boolean =
        broadcastProductStatus?.isClose() ?: false

    override fun getDeliveryFlag(productStatus: IShoppingLiveViewerProductStatus?): ShoppingLiveViewerProductFlag {
        return ShoppingLiveViewerProductFlag.NONE
    }

    override fun getOutOfStockSoonFlag(
        productStatus: IShoppingLiveViewerProductStatus?,
        viewerType: ShoppingLiveViewerType?
    ): ShoppingLiveViewerProductFlag {
        return ShoppingLiveViewerProductFlag.NONE
    }

    /**
     * Only banners get a description. A waiting banner shows its status's string resource instead
     * of the stored description; isWait is only true when the status is non-null, so the 0
     * fallback is not reached through that branch.
     */
    override fun getProductDescription(): String? {
        return if (externalType == ExternalProductType.BANNER) {
            if (isWait) {
                ResourceUtils.getStringResource(broadcastProductStatus?.strId ?: 0)
            } else {
                description
            }
        } else {
            null
        }
    }

    override fun getProductKey(): String? {
        // With external-product-only exposure the numeric id is the key, for example id 42 gives
        // "42"; otherwise the referenced product key is used as is.
        return if (ShoppingLiveViewerSdkConfigsManager.isSolutionExternalProductOnlyExpose()) {
            id?.toString()
        } else {
            refProductKey
        }
    }

    override fun getProductLink(viewerRequestInfo: ShoppingLiveViewerRequestInfo?): String {
        // A missing request info is logged with a created exception for its stack trace, and the
        // bare bridge URL, or an empty string, is returned.
        viewerRequestInfo ?: run {
            ShoppingLiveViewerLogger.e(
                TAG,
                "TAG > getProductLink > message=viewerRequestInfo is Null, url=$productBridgeUrl",
                NullPointerException()
            )
            return productBridgeUrl ?: ""
        }

        // When external products are exposed, the bridge URL is returned unmodified; otherwise the
        // URL maker builds it from the place flag and request info.
        return if (ShoppingLiveViewerSdkConfigsManager.isSolutionExternalProductExpose()) {
            productBridgeUrl ?: ""
        } else {
            ShoppingLiveViewerUrlMaker
                .makeProductBridgeUrl(isPlace(), productBridgeUrl, viewerRequestInfo)
        }
    }

    override fun getProductText(needToProductStatusCheck: Boolean, productStatus: IShoppingLiveViewerProductStatus?): CharSequence {
        return title.orEmpty()
    }

    override fun getResizedProductImageUrl(thumbNailType: ThumbnailType): String {
        return imageUrl?.applyThumbnailType(thumbNailType).orEmpty()
    }

    override fun getSuitablePrice(isFromProductView: Boolean): String {
        // Copied into a local so the null check smart-casts for the calls below.
        val broadcastProductStatus = broadcastProductStatus

        if (broadcastProductStatus != null) {
            // Status text replaces the price: in the product view for any non-sale status,
            // elsewhere only while waiting.
            if (isFromProductView && broadcastProductStatus.isNotSale()) {
                return ResourceUtils.getStringResource(broadcastProductStatus.strId)
            } else if (!isFromProductView && broadcastProductStatus.isWait()) {
                return ResourceUtils.getStringResource(broadcastProductStatus.strId)
            }
        }

        // Example: price 12000 with monthlyPriceExpose and rangePriceExpose true gives the M8
        // text, then Q1 formatted with "12,000", then " ~". A price of 0 or null uses the R0 text
        // in place of the formatted price.
        return if (isFreePrice) {
            getMonthlyPricePrefix() + ResourceUtils.getStringResource(R.string.R0) + getRangePriceString()
        } else {
            getMonthlyPricePrefix() + ResourceUtils.getFormattedString(R.string.Q1, getPriceOrExtraPrice()) + getRangePriceString()
        }
    }

    override fun isValidDiscountRate(isFromProductView: Boolean): Boolean {
        // Example: discountRate 15 on a visible, non-free product gives "15%"; a null or 0 rate,
        // hidden info or free price suppresses it.
        return !discountRate.isNullOrZero() && canShowProductInfo(isFromProductView) && !isFreePrice
    }

    override fun getDiscountPercentText(isFromProductView: Boolean): String {
        return if (isValidDiscountRate(isFromProductView)) "${discountRate}%" else ""
    }

    override fun getNaverPayVisibility(isFromProductView: Boolean): Boolean {
        return false
    }

    /**
     * The product view needs an on-sale status, while other views accept anything not waiting,
     * including a missing status.
     */
    private fun canShowProductInfo(isFromProductView: Boolean): Boolean {
        return if (isFromProductView) {
            isSale()
        } else {
            isNotWait
        }
    }

    private fun getPriceOrExtraPrice(): Any {
        // Formats with grouping separators in the default locale. getSuitablePrice only calls this
        // when the price is non-zero and non-null, so the Int 0 fallback is not reached from
        // there.
        return price?.let { String.format("%,d", it) } ?: 0
    }

    private fun getMonthlyPricePrefix(): String {
        return if (isTrue(monthlyPriceExpose)) {
            ResourceUtils.getStringResource(R.string.M8)
        } else {
            ""
        }
    }

    private fun getRangePriceString(): String {
        // Only an explicit true adds the range suffix; null and false give nothing.
        return if (rangePriceExpose == true) {
            " ~"
        } else {
            ""
        }
    }

    /**
     * False when the broadcast status is missing.
     */
    private val isWait: Boolean
        get() = isTrue(broadcastProductStatus?.isWait())

    private val isNotWait: Boolean
        get() = !isWait

    /**
     * Null and 0 are both treated as free for price text and discount checks.
     */
    private val isFreePrice: Boolean
        get() = price == null || price == 0

    companion object {
        /**
         * Used as the log tag when getProductLink gets no request info.
         */
        private val TAG = ShoppingLiveViewerShortClipExternalProductResult::class.java.simpleName
    }
}
