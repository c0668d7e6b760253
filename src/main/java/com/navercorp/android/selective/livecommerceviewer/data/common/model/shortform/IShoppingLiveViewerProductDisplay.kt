/*
 * Declares what a banner-and-products block gives the viewer UI: banner links and image, titles,
 * representative and displayed product lists, counts, visibility checks and an optional shared
 * product status. Only getBannerMoreUrl and totalProductCount have defaults, returning an empty
 * string and zero. Every other member must be implemented.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.model.shortform

import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerRequestInfo
import com.navercorp.android.selective.livecommerceviewer.tools.glide.ThumbnailType

interface IShoppingLiveViewerProductDisplay {
    fun getBannerUrl(
        viewerRequestInfo: ShoppingLiveViewerRequestInfo?
    ): String

    /**
     * Callers that omit the size get SQUARE_MEDIUM, and a null result is allowed.
     */
    fun getBannerImageUrl(thumbnailType: ThumbnailType = ThumbnailType.SQUARE_MEDIUM): String?

    fun getBannerMoreUrl(viewerRequestInfo: ShoppingLiveViewerRequestInfo?): String = ""

    val totalProductCount: Int
        get() = 0

    fun isBannerMoreVisible(): Boolean
    fun isProductMoreVisible(): Boolean

    fun isLounge(): Boolean

    val representProductList: List<IShoppingLiveViewerProductItemDisplay>

    val bannerTitle: String?

    val bannerSubTitle: String?

    val displayProductList: List<IShoppingLiveViewerProductItemDisplay>

    val productTabProductCount: Int

    fun hasBannerOrProduct(): Boolean

    fun hasPlaceProduct(): Boolean

    fun hasBanner(): Boolean

    val productStatus: IShoppingLiveViewerProductStatus?

}
