/*
 * Wraps one product's display data for a viewer's product list. It forwards every
 * IShoppingLiveViewerProductItemDisplay member to the wrapped object and adds viewer-specific
 * state on top. The out-of-stock-soon and delivery flags are computed once, at construction, from
 * the display object, the optional live status and the viewer type, and the log-parameter builder
 * reuses them. Clicks go to callbacks passed into the constructor, which default to doing nothing.
 * The maximum discount comes from an injected function that receives the product key parsed as a
 * Long.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.model.product

import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkConfigsManager
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerRequestInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.shortform.IShoppingLiveViewerProductItemDisplay
import com.navercorp.android.selective.livecommerceviewer.data.common.model.shortform.IShoppingLiveViewerProductStatus
import com.navercorp.android.selective.livecommerceviewer.data.nlog.ShoppingLiveViewerNlogEvtShpContentsDtlParamCustom
import com.navercorp.android.selective.livecommerceviewer.data.nlog.ShoppingLiveViewerNlogEvtShpContentsParamCustom
import com.navercorp.android.selective.livecommerceviewer.tools.ShoppingLiveViewerType
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isTrue
import com.navercorp.android.selective.livecommerceviewer.tools.extension.toNonNegative
import com.navercorp.android.selective.livecommerceviewer.ui.common.product.ShoppingLiveViewerProductFlag

/**
 * Because this is a data class, equals and copy include the private properties and the callback
 * lambdas, so two items that differ only in their callbacks are not equal.
 */
data class ShoppingLiveViewerProductItemInfo(
    private val productItemDisplay: IShoppingLiveViewerProductItemDisplay,
    private val viewerRequestInfo: ShoppingLiveViewerRequestInfo,
    private val liveProductStatus: IShoppingLiveViewerProductStatus?,
    val replayExposedIndexTimeSec: Long? = null,
    private val getMaxDiscountResult: (Long?) -> ShoppingLiveProductMaxDiscountResult?,
    private val onClickProductBand: (
        product: ShoppingLiveViewerProductItemInfo,
        areaPosition: IntArray
    ) -> Unit = { _, _ -> },
    private val onClickProductBody: (url: String, productItemDisplay: IShoppingLiveViewerProductItemDisplay) -> Unit = { _, _ -> },
) : IShoppingLiveViewerProductListItemInfo, IShoppingLiveViewerProductItemDisplay by productItemDisplay {

    private val viewerType: ShoppingLiveViewerType = viewerRequestInfo.viewerType
    // Both flags are evaluated here once, so later calls return the values as they were at
    // construction.
    private val outOfStockSoonFlag: ShoppingLiveViewerProductFlag = productItemDisplay.getOutOfStockSoonFlag(liveProductStatus, viewerType)
    private val deliveryFlag: ShoppingLiveViewerProductFlag = productItemDisplay.getDeliveryFlag(liveProductStatus)

    fun getOutOfStockSoonFlag(): ShoppingLiveViewerProductFlag {
        return outOfStockSoonFlag
    }

    fun getDeliveryFlag(): ShoppingLiveViewerProductFlag {
        return deliveryFlag
    }

    fun createEvtShpContentsParam(): ShoppingLiveViewerNlogEvtShpContentsParamCustom? {
        // If there is no product key, no log parameter is built and the caller gets null.
        val id = getProductKey() ?: return null
        val isSoldOutSoon = getOutOfStockSoonFlag() == ShoppingLiveViewerProductFlag.OUT_OF_STOCK_SOON
        val hasInstantDiscount = isOnLiveDiscount()
        // deliveryFlag holds a single value, so today-dispatch and arrival-guarantee can never
        // both be true in one log entry.
        val hasShippingToday = getDeliveryFlag() == ShoppingLiveViewerProductFlag.TODAY_DISPATCH
        val hasGuaranteeShipping = getDeliveryFlag() == ShoppingLiveViewerProductFlag.ARRIVAL_GUARANTEE
        val hasLoungeVideo = isLounge()
        val hasRental = isRental()
        val hasBroadcastPriceApplied = isIntroducing()
        val hasShippingFree = isFreeDelivery()
        val hasGuaranteeHope = isArrivalGuaranteeHope()
        return ShoppingLiveViewerNlogEvtShpContentsParamCustom.createProd(
            id,
            contentsDtl = ShoppingLiveViewerNlogEvtShpContentsDtlParamCustom.fromFlags(
                isOutOfStockSoon = isSoldOutSoon,
                isOnLiveDiscount = hasInstantDiscount,
                isTodayDispatch = hasShippingToday,
                isArrivalGuarantee = hasGuaranteeShipping,
                isLounge = hasLoungeVideo,
                isRental = hasRental,
                isIntroducing = hasBroadcastPriceApplied,
                isFreeDelivery = hasShippingFree,
                isArrivalGuaranteeHope = hasGuaranteeHope,
            ),
        )
    }

    fun getViewerType(): ShoppingLiveViewerType {
        return viewerType
    }

    fun getProductMaxDiscountResult(): ShoppingLiveProductMaxDiscountResult? {
        // If the key is missing or not numeric, for example "A12", toLongOrNull gives null and the
        // lookup receives null instead of throwing.
        return getMaxDiscountResult(getProductKey()?.toLongOrNull())
    }

    // The link is recomputed on every access instead of being stored.
    private val productLinkUrl: String
        get() = getProductLink(viewerRequestInfo)

    fun hasReplayExposedIndexTimeSec(): Boolean {
        // A missing time, or one that toNonNegative turns into null, counts as having no exposed
        // index time.
        return replayExposedIndexTimeSec.toNonNegative() != null
    }

    fun isExternalProduct(): Boolean {
        // This reads a global SDK setting rather than anything about this product, so every item
        // gives the same answer.
        return ShoppingLiveViewerSdkConfigsManager.isSolutionExternalProductExpose()
    }

    fun isExternalBanner(): Boolean {
        return isExternalProduct() && isBannerType()
    }

    fun isIntroducingBandVisible(): Boolean {
        // When liveProductStatus is null, the safe call yields null, and isTrue decides the
        // result.
        return isIntroducing() && liveProductStatus?.isIntroducingBandVisible().isTrue()
    }

    fun isGoToExposedIndexTimeBandVisible(): Boolean {
        // The two bands never show together, and the introducing band wins. For example, an item
        // that is introducing with its band visible and has a replay time of 30 shows only the
        // introducing band.
        return !isIntroducingBandVisible() && hasReplayExposedIndexTimeSec()
    }

    fun onClickProductBand(areaPosition: IntArray) {
        // Passes this item to the handler along with the tapped area's position.
        onClickProductBand(this, areaPosition)
    }

    fun onClickProductBody() {
        // Resolves the product link at click time and passes this item as the display data.
        onClickProductBody(productLinkUrl, this)
    }
}
