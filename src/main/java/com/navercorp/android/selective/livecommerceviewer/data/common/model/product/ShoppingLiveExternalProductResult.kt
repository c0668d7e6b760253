/*
 * Adapts a Gson-deserialized external product record to the viewer's product-item display
 * interface, turning nullable fields into text, flags and links. Status-dependent members read
 * externalProductStatus through isWait, isSale, isNotSale or isClose, and the isFromProductView
 * flag selects between two visibility rules. Keys and links switch on SDK config flags read at
 * call time, and several members defer to the interface defaults.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.model.product

import com.google.gson.annotations.SerializedName
import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkConfigsManager
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerRequestInfo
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

/**
 * Every field is nullable, so getters fall back to an empty string, false or NONE; price is filled
 * from the JSON key discountPrice.
 */
data class ShoppingLiveExternalProductResult(
    val productBridgeUrl: String?,
    val id: Long?,
    val refProductKey: String?,
    val refProductType: ExternalProductDomainType?,
    val broadcastId: Int?,
    val imageUrl: String?,
    val title: String?,
    @SerializedName("discountPrice")
    val price: Int?,
    val discountRate: Int?,
    val externalProductStatus: ShoppingLiveViewerLiveProductStatus?,
    val represent: Boolean?,
    val type: ExternalProductType?,
    val rental: Boolean?,
    val monthlyPriceExpose: Boolean?,
    val rangePriceExpose: Boolean?,
    val description: String?,
    val introducing: Boolean?,
) : IShoppingLiveViewerProductItemDisplay {

    /**
     * In the product view, info shows only when a status exists and is on sale; elsewhere only a
     * waiting status hides it, so a null status counts as showable.
     */
    private fun canShowProductInfo(isFromProductView: Boolean): Boolean {
        if (isFromProductView) {
            return externalProductStatus?.isSale().isTrue()
        }

        if (isWait()) {
            return false
        }

        return true
    }

    override fun getDeliveryFlag(productStatus: IShoppingLiveViewerProductStatus?): ShoppingLiveViewerProductFlag {
        return ShoppingLiveViewerProductFlag.NONE
    }

    /**
     * A null monthlyPriceExpose counts as false, giving no prefix.
     */
    private fun getMonthlyPricePrefix() = if (monthlyPriceExpose.isTrue()) {
        ResourceUtils.getStringResource(R.string.monthly_price_prefix)
    } else {
        ""
    }

    /**
     * Groups digits, e.g. 12000 becomes 12,000; the 0 fallback is not reached from
     * getSuitablePrice, which takes the free-price branch when price is null.
     */
    private fun getPriceOrExtraPrice() = price?.let {
        String.format("%,d", it)
    } ?: 0

    /**
     * The suffix is added only for an explicit true.
     */
    private fun getRangePriceString() = if (rangePriceExpose == true) {
        " ~"
    } else {
        ""
    }

    /**
     * For example, a discountRate of 15 that passes isValidDiscountRate yields 15%; otherwise the
     * text is empty.
     */
    override fun getDiscountPercentText(isFromProductView: Boolean): String =
        if (isValidDiscountRate(isFromProductView)) "$discountRate%" else ""

    override fun getLongTypePriceOrNull(): Long? = super.getLongTypePriceOrNull()

    override fun getNaverPayVisibility(isFromProductView: Boolean): Boolean = false

    override fun getOutOfStockSoonFlag(
        productStatus: IShoppingLiveViewerProductStatus?,
        viewerType: ShoppingLiveViewerType?,
    ): ShoppingLiveViewerProductFlag = ShoppingLiveViewerProductFlag.NONE

    /**
     * Only banner items carry a description, and a waiting banner shows its status string instead;
     * isWait being true means the status is non-null, so the 0 fallback is not used on that path.
     */
    override fun getProductDescription(): String? =
        if (type == ExternalProductType.BANNER) {
            if (isWait()) {
                ResourceUtils.getStringResource(externalProductStatus?.strId ?: 0)
            } else {
                description
            }
        } else {
            null
        }

    /**
     * Under the external-only config the numeric id is the key, and a null id gives null;
     * otherwise refProductKey is used.
     */
    override fun getProductKey(): String? = if (ShoppingLiveViewerSdkConfigsManager.isSolutionExternalProductOnlyExpose()) {
        id?.toString()
    } else {
        refProductKey
    }

    /**
     * Without request info the null case is logged and the raw bridge URL is returned; with it,
     * the URL passes unchanged under the external-expose config or is rebuilt with the place flag.
     * A null URL becomes empty on the direct paths.
     */
    override fun getProductLink(viewerRequestInfo: ShoppingLiveViewerRequestInfo?): String {
        if (viewerRequestInfo == null) {
            ShoppingLiveViewerLogger.e(TAG, "$TAG > getProductLink > message=viewerRequestInfo is Null, url=$productBridgeUrl", NullPointerException())
            return productBridgeUrl.orEmpty()
        }

        return if (ShoppingLiveViewerSdkConfigsManager.isSolutionExternalProductExpose()) {
            productBridgeUrl.orEmpty()
        } else {
            ShoppingLiveViewerUrlMaker.makeProductBridgeUrl(
                isPlace(),
                productBridgeUrl,
                viewerRequestInfo,
            )
        }
    }

    override fun getProductMoreLink(info: ShoppingLiveViewerRequestInfo?): String =
        super.getProductMoreLink(info)

    override fun getProductText(
        needToProductStatusCheck: Boolean,
        productStatus: IShoppingLiveViewerProductStatus?
    ): CharSequence {
        return title.orEmpty()
    }

    override fun getProductThumbnailAlpha(): Float = super.getProductThumbnailAlpha()

    override fun getResizedProductImageUrl(thumbNailType: ThumbnailType): String =
        imageUrl?.applyThumbnailType(thumbNailType).orEmpty()

    override fun getReviewCountString(): String? = super.getReviewCountString()

    override fun getSaleCountString(): String? = super.getSaleCountString()

    override fun getSmartStoreProductKeyIfNotWait(): String? =
        super.getSmartStoreProductKeyIfNotWait()

    /**
     * Status text takes precedence over price: in the product view any non-sale status shows its
     * string, and elsewhere only a waiting status does. Otherwise the text is prefix + amount +
     * suffix; for example, monthly exposure on, price 30000 and range on give the monthly prefix,
     * 30,000 in price_format, then " ~". A null or zero price uses free_price.
     */
    override fun getSuitablePrice(isFromProductView: Boolean): String {
        externalProductStatus?.let { status ->
            if (isFromProductView && status.isNotSale()) {
                return ResourceUtils.getStringResource(status.strId)
            }

            if (!isFromProductView && status.isWait()) {
                return ResourceUtils.getStringResource(status.strId)
            }
        }

        return if (isFreePrice) {
            getMonthlyPricePrefix() + ResourceUtils.getStringResource(R.string.free_price) + getRangePriceString()
        } else {
            getMonthlyPricePrefix() + ResourceUtils.getFormattedString(R.string.price_format, getPriceOrExtraPrice()) + getRangePriceString()
        }
    }

    override fun getType(): String? = type?.name

    override fun hasReviewOrSaleCount(): Boolean = super.hasReviewOrSaleCount()

    override fun isArrivalGuarantee(): Boolean = false

    override fun isArrivalGuaranteeHope(): Boolean = false

    override fun isBannerType(): Boolean = type == ExternalProductType.BANNER

    override fun isDotBetweenReviewSaleVisible(): Boolean = super.isDotBetweenReviewSaleVisible()

    override fun isFreeDelivery(): Boolean = false

    override fun isIntroducing(): Boolean = introducing ?: false

    override fun isLounge(isFromProductView: Boolean, status: IShoppingLiveViewerProductStatus?): Boolean {
        return super.isLounge(isFromProductView, status)
    }

    override fun isOnLiveDiscount(): Boolean = false

    override fun isOutOfStockSoon(): Boolean = false

    /**
     * A null refProductType is checked as an empty name.
     */
    override fun isPlace(): Boolean =
        ShoppingLiveProductType.isPlace(refProductType?.name ?: "")

    override fun isProductStatusClose(): Boolean = externalProductStatus?.isClose() ?: false

    override fun isRental(): Boolean = rental.isTrue()

    override fun isRepresent(): Boolean = represent.isTrue()

    override fun isSale(): Boolean = externalProductStatus?.isSale() ?: false

    override fun isShoppingLivePurchaseView(): Boolean = false

    override fun isShowWebViewWithPip(): Boolean = super.isShowWebViewWithPip()

    override fun isTodayDispatch(): Boolean = false

    /**
     * For example, a rate of 20 on a price of 0 is hidden because the price counts as free, and a
     * null or zero rate is always hidden.
     */
    override fun isValidDiscountRate(isFromProductView: Boolean): Boolean =
        !discountRate.isNullOrZero() && canShowProductInfo(isFromProductView) && !isFreePrice

    /**
     * Both null and zero count as free, which affects both the price text and the discount check.
     */
    private val isFreePrice: Boolean
        get() = price == null || price == 0

    /**
     * A null status counts as not waiting.
     */
    private fun isWait(): Boolean = externalProductStatus?.isWait().isTrue()

    companion object {
        private val TAG = ShoppingLiveExternalProductResult::class.java.simpleName
    }
}
