/*
 * Holds one product's display data: nullable fields, mostly defaulting to empty or false, which
 * the display-interface overrides turn into price text, title text, count labels, delivery and
 * stock flags, and links. Instances come from the two newInstance factories or from
 * copyFromSessionIo, which merges a session update into a copy. productBridgeUrl is the one
 * mutable field: updateProductBridgeUrlTrCode rewrites it in place, and getProductLink reads it.
 * Whether price, discount and pay details are shown depends on broadcastProductStatus through
 * canShowProductInfo and isNotWait, and on whether the caller is the product view.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.model.product

import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkConfigsManager
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerRequestInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.shortform.IShoppingLiveViewerProductItemDisplay
import com.navercorp.android.selective.livecommerceviewer.data.common.model.shortform.IShoppingLiveViewerProductStatus
import com.navercorp.android.selective.livecommerceviewer.data.live.model.socket.ShoppingLiveSessionIoProductResult
import com.navercorp.android.selective.livecommerceviewer.tools.ShoppingLiveViewerType
import com.navercorp.android.selective.livecommerceviewer.tools.extension.applyColorResSpan
import com.navercorp.android.selective.livecommerceviewer.tools.extension.applyThumbnailType
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isNullOrZero
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isTrue
import com.navercorp.android.selective.livecommerceviewer.tools.extension.updateUrlParameter
import com.navercorp.android.selective.livecommerceviewer.tools.glide.ThumbnailType
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger
import com.navercorp.android.selective.livecommerceviewer.tools.url.ShoppingLiveViewerUrlMaker
import com.navercorp.android.selective.livecommerceviewer.tools.utils.ResourceUtils
import com.navercorp.android.selective.livecommerceviewer.ui.common.product.ShoppingLiveViewerProductFlag

/**
 * Because productBridgeUrl is a constructor var, it takes part in the generated equals, hashCode
 * and copy, so changing it later changes how this instance compares.
 */
data class ShoppingLiveProductResult(
    val key: String? = "",
    val name: String? = "",
    val image: String? = "",
    val brandName: String? = "",
    val mallName: String? = "",
    val price: Int? = 0,
    val represent: Boolean? = false,
    val discountRate: Int? = 0,
    val specialPrice: Int? = 0,
    val zzim: Boolean? = false,
    val liveDiscountProductPeriodType: LiveDiscountProductPeriodType? = LiveDiscountProductPeriodType.NONE,
    val liveDiscountEndDate: String? = "",
    val broadcastProductStatus: ShoppingLiveViewerLiveProductStatus? = null,
    val rangePrice: Boolean? = false,
    val productType: String? = "",
    val isNpaySaving: Boolean? = false,
    private var productBridgeUrl: String? = null,
    val activeLiveDiscount: Boolean? = false,
    val shoppingLivePurchaseView: Boolean? = null,
    val todayDispatch: Boolean? = false,
    val almostSoldOut: Boolean? = false,
    val arrivalGuarantee: Boolean? = false,
    val arrivalGuaranteeHope: Boolean? = false,
    val freeDelivery: Boolean? = false,
    val rental: Boolean? = false,
    val lounge: Boolean? = false,
    val introducing: Boolean? = false,
    val rightLayerCategoryName: String? = "",
    val reviewCount: Long? = null,
    val saleCount: Int? = null,
) : IShoppingLiveViewerProductItemDisplay {

    companion object {
        private val TAG = ShoppingLiveProductResult::class.java.simpleName
        /**
         * Shared cap for sale and review counts: a count strictly above 999 is shown as the
         * literal "999+", while 999 itself is shown as is.
         */
        private const val UPPER_LIMIT_OF_REVIEW_AND_SALE_COUNT = 999

        /**
         * Copies only key, name, image, brandName, mallName, price and represent; every other
         * field goes back to its constructor default, e.g. discountRate 0, broadcastProductStatus
         * null and productBridgeUrl null.
         */
        fun newInstance(result: ShoppingLiveProductResult): ShoppingLiveProductResult {
            return ShoppingLiveProductResult(
                key = result.key,
                name = result.name,
                image = result.image,
                brandName = result.brandName,
                mallName = result.mallName,
                price = result.price,
                represent = result.represent,
            )
        }

        /**
         * A null image, title or type becomes an empty string, while discountRate and price are
         * passed through unchanged. The key comes from the external result's getProductKey, and
         * the external status becomes broadcastProductStatus.
         */
        fun newInstance(externalProductResult: ShoppingLiveExternalProductResult) =
            ShoppingLiveProductResult(
                key = externalProductResult.getProductKey(),
                productType = externalProductResult.refProductType?.name ?: "",
                image = externalProductResult.imageUrl ?: "",
                name = externalProductResult.title ?: "",
                discountRate = externalProductResult.discountRate,
                price = externalProductResult.price,
                represent = externalProductResult.represent,
                broadcastProductStatus = externalProductResult.externalProductStatus,
                productBridgeUrl = externalProductResult.productBridgeUrl,
            )
    }

    /**
     * The session item's values overwrite the listed fields whatever they hold. brandName, zzim,
     * shoppingLivePurchaseView, rightLayerCategoryName, reviewCount and saleCount are not in the
     * list, so they keep this instance's values.
     */
    fun copyFromSessionIo(newItem: ShoppingLiveSessionIoProductResult) =
        this.copy(
            key = newItem.key,
            name = newItem.name,
            image = newItem.image,
            mallName = newItem.mallName,
            price = newItem.price,
            represent = newItem.represent,
            discountRate = newItem.discountRate,
            specialPrice = newItem.specialPrice,
            liveDiscountProductPeriodType = newItem.liveDiscountProductPeriodType,
            liveDiscountEndDate = newItem.liveDiscountEndDate,
            broadcastProductStatus = newItem.broadcastProductStatus,
            rangePrice = newItem.rangePrice,
            productType = newItem.productType,
            isNpaySaving = newItem.isNpaySaving,
            productBridgeUrl = newItem.productBridgeUrl,
            activeLiveDiscount = newItem.activeLiveDiscount,
            todayDispatch = newItem.todayDispatch,
            almostSoldOut = newItem.almostSoldOut,
            arrivalGuarantee = newItem.arrivalGuarantee,
            arrivalGuaranteeHope = newItem.arrivalGuaranteeHope,
            freeDelivery = newItem.freeDelivery,
            rental = newItem.rental,
            lounge = newItem.lounge,
            introducing = newItem.introducing,
        )

    override fun getProductKey(): String? =
        this.key

    /**
     * Returns the key only when the status is not wait (a null status counts as not wait) and the
     * product is neither rental nor place.
     */
    override fun getSmartStoreProductKeyIfNotWait(): String? =
        if (isNotWait() && !isRental() && !isPlace()) key else null

    override fun getProductDescription(): String? {
        return super.getProductDescription()
    }

    override fun isBannerType() = super.isBannerType()

    override fun getType() = super.getType()

    override fun getLongTypePriceOrNull(): Long? {
        // Converts the Int price through its string form, so a null price gives null.
        return this.price?.toString()?.toLongOrNull()
    }

    /**
     * The checks run in order and the first match wins. A status text is returned for a not-sale
     * product in the product view, or for a wait product elsewhere.
     */
    override fun getSuitablePrice(isFromProductView: Boolean): String {
        this.broadcastProductStatus?.let { status ->
            if (isFromProductView && status.isNotSale()) {
                return ResourceUtils.getStringResource(status.strId)
            } else if (!isFromProductView && status.isWait()) {
                return ResourceUtils.getStringResource(status.strId)
            }
        }

        // This can only be reached outside the product view, because a not-sale product in the
        // product view has already returned its status text. A place product with no price then
        // gets an empty string rather than the null-price text.
        if (isPlace() && this.broadcastProductStatus?.isNotSale()?.isTrue() == true && price == null) {
            return ""
        }

        // A price of null or 0 takes this branch. Otherwise, a price of 12000 with rangePrice true
        // and rental false formats "12,000" into Q1 and appends " ~".
        return if (isFreePrice()) {
            ResourceUtils.getStringResource(R.string.R0) + getRangePriceString()
        } else {
            getMonthlyPricePrefix() +
                    ResourceUtils.getFormattedString(
                        R.string.Q1, getPriceByNumberFormatOrZero()
                    ) + getRangePriceString()
        }
    }

    override fun getProductMoreLink(info: ShoppingLiveViewerRequestInfo?): String {
        return super.getProductMoreLink(info)
    }

    override fun getProductLink(viewerRequestInfo: ShoppingLiveViewerRequestInfo?): String {
        // A missing request info is logged with a new NullPointerException that is never thrown,
        // and the stored bridge URL is returned unchanged, or "" if it is null.
        viewerRequestInfo ?: run {
            ShoppingLiveViewerLogger.e(
                TAG, "$TAG > getProductLink > message=viewerRequestInfo is Null, url=${this.productBridgeUrl}",
                NullPointerException(),
            )
            return this.productBridgeUrl ?: ""
        }

        return ShoppingLiveViewerUrlMaker.makeProductBridgeUrl(
            isPlace = isPlace(),
            productBridgeUrl = this.productBridgeUrl,
            viewerRequestInfo = viewerRequestInfo
        )
    }

    /**
     * A null image yields an empty string instead of a thumbnail URL.
     */
    override fun getResizedProductImageUrl(thumbNailType: ThumbnailType): String {
        return this.image?.applyThumbnailType(thumbNailType) ?: ""
    }

    override fun getProductText(
        needToProductStatusCheck: Boolean,
        productStatus: IShoppingLiveViewerProductStatus?,
    ): CharSequence {
        // A var, so the lounge branch can replace it with the prefixed text and fall back to the
        // plain name.
        var name: CharSequence = this.name ?: ""

        return if (isRental()) {
            val rentalStr = ResourceUtils.getStringResource(R.string.P8)
            // Rental is checked before lounge, so a product with both flags gets only the rental
            // prefix. If the span call returns null, the plain name is returned.
            rentalStr.applyColorResSpan(R.color.w7, 0, rentalStr.length)?.append(name) ?: name
        } else if (isLounge(
                needToProductStatusCheck = needToProductStatusCheck,
                productStatus = productStatus
            )
        ) {
            val loungeStr = ResourceUtils.getStringResource(R.string.L8)
            loungeStr.applyColorResSpan(R.color.y7, 0, loungeStr.length)?.append(name)?.let {
                name = it
            }
            name
        } else {
            name
        }
    }

    override fun getSaleCountString(): String? {
        val saleCount = this.saleCount
        // For example, a saleCount of 1500 becomes "999+" and 999 stays 999. displayCount is
        // either that String or the Int, and a null count makes the method return null.
        val displayCount = if (saleCount != null && saleCount > UPPER_LIMIT_OF_REVIEW_AND_SALE_COUNT) {
            "${UPPER_LIMIT_OF_REVIEW_AND_SALE_COUNT}+"
        } else {
            saleCount
        }

        return displayCount?.let {
            ResourceUtils.getFormattedString(R.string.K8, displayCount)
        }
    }

    override fun getReviewCountString(): String? {
        val reviewCount = this.reviewCount
        // Same capping as for sales, but on the Long review count.
        val displayCount = if (reviewCount != null && reviewCount > UPPER_LIMIT_OF_REVIEW_AND_SALE_COUNT) {
            "${UPPER_LIMIT_OF_REVIEW_AND_SALE_COUNT}+"
        } else {
            reviewCount
        }

        return displayCount?.let {
            ResourceUtils.getFormattedString(R.string.J8, displayCount)
        }
    }

    override fun hasReviewOrSaleCount() = this.reviewCount != null || this.saleCount != null

    /**
     * All three must hold: the pay-saving flag, canShowProductInfo for this screen, and the config
     * not exposing solution external products.
     */
    override fun getNaverPayVisibility(isFromProductView: Boolean) =
        this.isNpaySaving?.isTrue() == true &&
                this.canShowProductInfo(isFromProductView) &&
                !ShoppingLiveViewerSdkConfigsManager.isSolutionExternalProductExpose()

    override fun isShowWebViewWithPip(): Boolean {
        return super.isShowWebViewWithPip()
    }

    override fun getProductThumbnailAlpha(): Float {
        return super.getProductThumbnailAlpha()
    }

    override fun isDotBetweenReviewSaleVisible() = super.isDotBetweenReviewSaleVisible()

    override fun isTodayDispatch() = this.todayDispatch.isTrue()

    override fun isArrivalGuarantee() = this.arrivalGuarantee?.isTrue() ?: false

    override fun isArrivalGuaranteeHope() = this.arrivalGuaranteeHope.isTrue()

    override fun isFreeDelivery() = this.freeDelivery.isTrue()

    override fun isOutOfStockSoon() = this.almostSoldOut ?: false

    override fun getDeliveryFlag(productStatus: IShoppingLiveViewerProductStatus?): ShoppingLiveViewerProductFlag {
        return when {
            // Arrival guarantee has priority over today dispatch. Each flag needs both the
            // product's own field and the matching visibility from productStatus.
            this.isArrivalGuarantee() && productStatus?.isArrivalGuaranteeVisible().isTrue() -> {
                ShoppingLiveViewerProductFlag.ARRIVAL_GUARANTEE
            }

            this.isTodayDispatch() && productStatus?.isShowTodayDispatch().isTrue() -> {
                ShoppingLiveViewerProductFlag.TODAY_DISPATCH
            }

            else -> ShoppingLiveViewerProductFlag.NONE
        }
    }

    override fun getOutOfStockSoonFlag(
        productStatus: IShoppingLiveViewerProductStatus?,
        viewerType: ShoppingLiveViewerType?,
    ): ShoppingLiveViewerProductFlag {
        // Only LIVE and SHORT_CLIP viewers can show the flag; a null viewerType is not in the set,
        // so it gives NONE.
        val isValidViewerType = viewerType in setOf(ShoppingLiveViewerType.LIVE, ShoppingLiveViewerType.SHORT_CLIP)
        return if (
            this.isOutOfStockSoon() &&
            productStatus?.isOutOfStockSoonVisible().isTrue() &&
            isValidViewerType
        ) {
            ShoppingLiveViewerProductFlag.OUT_OF_STOCK_SOON
        } else {
            ShoppingLiveViewerProductFlag.NONE
        }
    }

    /**
     * The live discount counts only while the config does not expose solution external products.
     */
    override fun isOnLiveDiscount() = this.activeLiveDiscount.isTrue() &&
            !ShoppingLiveViewerSdkConfigsManager.isSolutionExternalProductExpose()

    override fun isProductStatusClose() = this.broadcastProductStatus?.isClose() ?: false

    override fun isShoppingLivePurchaseView() = this.shoppingLivePurchaseView ?: false

    override fun isSale() = this.broadcastProductStatus?.isSale() ?: false

    override fun isRepresent(): Boolean = this.represent.isTrue()

    override fun isPlace() = ShoppingLiveProductType.isPlace(productType)

    override fun isRental() = this.rental.isTrue()

    /**
     * When needToProductStatusCheck is false, the lounge field alone decides, and productStatus is
     * ignored.
     */
    override fun isLounge(
        needToProductStatusCheck: Boolean,
        productStatus: IShoppingLiveViewerProductStatus?,
    ) = this.lounge.isTrue() &&
            (needToProductStatusCheck.not() || productStatus?.isLoungeProductVisible().isTrue())

    override fun isIntroducing() = this.introducing ?: false

    override fun getDiscountPercentText(isFromProductView: Boolean): String {
        // For example, a discountRate of 15 that passes the check gives "15%".
        return if (isValidDiscountRate(isFromProductView)) {
            "$discountRate%"
        } else {
            ""
        }
    }

    override fun isValidDiscountRate(isFromProductView: Boolean): Boolean =
        !this.discountRate.isNullOrZero() && canShowProductInfo(isFromProductView) && !isFreePrice()

    private fun canShowProductInfo(isFromProductView: Boolean): Boolean {
        // && binds tighter than ||, so the product view needs a sale status (a null status is not
        // sale), while other screens need only a status that is not wait (a null status passes).
        return isFromProductView && isSale() || !isFromProductView && isNotWait()
    }

    /**
     * A null price and a price of 0 are treated the same, for both the price text and the discount
     * rate.
     */
    private fun isFreePrice() = this.price == null || this.price == 0

    /**
     * The " ~" suffix appears only when rangePrice is exactly true; null counts as false.
     */
    private fun getRangePriceString() = if (this.rangePrice == true) {
        " ~"
    } else {
        ""
    }

    private fun getMonthlyPricePrefix(): String = if (this.rental.isTrue()) {
        ResourceUtils.getStringResource(R.string.M8)
    } else {
        ""
    }

    private fun getPriceByNumberFormatOrZero(): String {
        return this.price?.let {
            // "%,d" adds the default locale's grouping separators, e.g. 1234567 becomes
            // "1,234,567".
            String.format("%,d", it)
        } ?: "0"
    }

    /**
     * A null status, or a null result from isWait, counts as not wait, so the result defaults to
     * true.
     */
    private fun isNotWait() = this.broadcastProductStatus?.isWait()?.isTrue()?.not() ?: true

    /**
     * Builds a new Gson on each call and serializes the fields by reflection, including the
     * private productBridgeUrl.
     */
    fun toJsonObject(): JsonObject {
        return GsonBuilder().create()
            .toJsonTree(this)
            .asJsonObject
    }

    /**
     * trCode 데이터 없는 경우 방어 로직
     */
    fun updateProductBridgeUrlTrCode(trCode: String?) {
        // A null or empty trCode leaves productBridgeUrl unchanged and only logs.
        if (trCode.isNullOrEmpty()) {
            ShoppingLiveViewerLogger.d(TAG, "ShoppingLiveProductResult > updateProductBridgeUrlTrCode(): trCode 파라미터 = $trCode trCode is null or Empty")
            return
        }

        // The "tr" parameter value comes from trCode and is applied through updateUrlParameter to
        // the current, possibly null, URL.
        val updatedProductBridgeUrl = productBridgeUrl.updateUrlParameter("tr", trCode)
        ShoppingLiveViewerLogger.d(
            TAG, "데이터확인 ShoppingLiveProductResult > updateProductBridgeUrlTrCode(): " +
                    "\ntrCode 파라미터 = $trCode, " +
                    "\nproductBridgeUrl= $productBridgeUrl, " +
                    "\nupdatedProductBridgeUrl= $updatedProductBridgeUrl"
        )
        // Mutates this instance, so later getProductLink calls use the new URL and this instance's
        // equals and hashCode change with it.
        productBridgeUrl = updatedProductBridgeUrl
    }
}
