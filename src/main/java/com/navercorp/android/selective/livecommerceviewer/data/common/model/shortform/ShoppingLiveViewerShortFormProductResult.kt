/*
 * Adapts a short-form product response, made of an optional banner and an optional product list,
 * to the product display interface. Nullable response fields become defaults: empty strings, empty
 * lists and zero counts. Banner and "more" links are wrapped by makeProductBridgeUrl using the
 * request info. If that info is null, an error is reported and a raw or empty URL is returned.
 * Product status is always OPENED and lounge is always false.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.model.shortform

import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerRequestInfo
import com.navercorp.android.selective.livecommerceviewer.tools.extension.applyThumbnailType
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isTrue
import com.navercorp.android.selective.livecommerceviewer.tools.glide.ThumbnailType
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger
import com.navercorp.android.selective.livecommerceviewer.tools.url.ShoppingLiveViewerUrl
import com.navercorp.android.selective.livecommerceviewer.tools.url.ShoppingLiveViewerUrlMaker

internal data class ShoppingLiveViewerShortFormProductResult (
    val pollingIntervalInMillis: Int?,
    val banner: ShoppingLiveViewerShortFormBannerResult?,
    val products: List<ShoppingLiveViewerShortFormProductItemResult>?
) : IShoppingLiveViewerProductDisplay {

    // 상단 배너
    override fun hasBanner(): Boolean {
        // True when the banner is non-null and has at least one of image, link, subTitle or title.
        return banner.isValidBanner()
    }

    override fun getBannerUrl(viewerRequestInfo: ShoppingLiveViewerRequestInfo?): String {
        if(viewerRequestInfo == null) {
            ShoppingLiveViewerLogger.reportError(TAG, "ProductModule > $TAG > getBannerUrl > message=viewerRequestInfo is Null, url =${banner?.link}", NullPointerException())
            // Without request info no bridge URL can be built, so the raw link is returned, or an
            // empty string if the banner or its link is null.
            return banner?.link ?: ""
        }
        return ShoppingLiveViewerUrlMaker.makeProductBridgeUrl(false,banner?.link, viewerRequestInfo)
    }

    override val bannerTitle: String? get() {
        return banner?.title
    }

    override val bannerSubTitle: String? get() {
        return banner?.subTitle
    }

    override fun getBannerImageUrl(thumbnailType: ThumbnailType): String? {
        return banner?.image?.applyThumbnailType(thumbnailType)
    }

    override fun isBannerMoreVisible(): Boolean {
        // Shown from one product upward, while isProductMoreVisible needs more than one.
        return productTabProductCount >= 1
    }

    override fun getBannerMoreUrl(viewerRequestInfo: ShoppingLiveViewerRequestInfo?): String {
        if(viewerRequestInfo == null) {
            ShoppingLiveViewerLogger.reportError(TAG, "ProductModule > $TAG > getBannerMoreUrl > message=viewerRequestInfo is Null", NullPointerException())
            return ""
        }
        // The list URL is built from viewerId and tr and then wrapped in a bridge URL like the
        // banner link.
        val url = ShoppingLiveViewerUrl.instance
            .getShortClipProductsUrl(
                viewerRequestInfo.viewerId,
                viewerRequestInfo.tr
            )
        return ShoppingLiveViewerUrlMaker.makeProductBridgeUrl(false, url, viewerRequestInfo)
    }

    // 상품노출 제어
    override fun hasBannerOrProduct(): Boolean {
        // A null banner and a null or empty product list give false.
        return hasBanner() || productTabProductCount > 0
    }

    override fun hasPlaceProduct(): Boolean {
        return displayProductList.any { it.isPlace() }.isTrue()
    }

    // 상품 리스트
    override val productTabProductCount: Int get() {
        // A null product list counts as zero.
        return this.products?.size ?: 0
    }

    override fun isProductMoreVisible(): Boolean {
        return productTabProductCount > 1
    }

    override val displayProductList: List<IShoppingLiveViewerProductItemDisplay> get() {
        return this.products?: ArrayList()
    }

    override val representProductList: List<IShoppingLiveViewerProductItemDisplay> get() {
        val productList = this.products
        // Returning early here keeps first() below from throwing on an empty list.
        if (productList.isNullOrEmpty()) return ArrayList()
        //1. 대표상품 여부 확인
        val representProductList = productList.filter {
            // Compares with true, so a null represent counts as not representative.
            it.represent == true
        }

        // For products [A(null), B(true), C(true)] this returns [B, C]; with none flagged it
        // returns [A].
        if (representProductList.isNotEmpty()) return representProductList
        // 2. 대표 상품이 없을 경우 첫번째 item return
        return mutableListOf(productList.first())
    }

    override val totalProductCount: Int get() = productTabProductCount

    override val productStatus: IShoppingLiveViewerProductStatus get() {
        return ShoppingLiveViewerShortFormStatus.OPENED
    }

    override fun isLounge(): Boolean {
        return false
    }

    companion object {
        val TAG: String = ShoppingLiveViewerShortFormProductResult::class.java.simpleName
    }
}
