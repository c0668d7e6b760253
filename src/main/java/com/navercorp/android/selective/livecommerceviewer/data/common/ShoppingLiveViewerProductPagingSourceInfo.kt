/*
 * Holds the inputs and mutable paging state for loading a product list of a broadcast or a short
 * clip, together with callbacks for mapping items, showing errors and toggling loading. Whether
 * more pages exist is read once from initList at construction, while canLoadMore also checks
 * whether a more-button item is still in the list.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common

import com.navercorp.android.selective.livecommerceviewer.data.common.api.sandbox.ShoppingLiveViewerSandBoxRetrofit
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.IShoppingLiveViewerProductListItemInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.IShoppingLiveViewerProductListMoreBtnItemInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.shortform.IShoppingLiveViewerProductItemDisplay
import com.navercorp.android.selective.livecommerceviewer.data.live.ShoppingLiveViewerLiveApi
import com.navercorp.android.selective.livecommerceviewer.data.shortclip.ShoppingLiveViewerShortClipApi
import com.navercorp.android.selective.livecommerceviewer.ui.common.modalpager.product.ShoppingLiveViewerProductListSortType
import com.navercorp.android.selective.livecommerceviewer.ui.common.modalpager.product.productpager.ShoppingLiveViewerModalProductTab
import kotlinx.coroutines.CoroutineScope

data class ShoppingLiveViewerProductPagingSourceInfo(
    val scope: CoroutineScope,
    val id: Long,
    val tabType : ShoppingLiveViewerModalProductTab,
    val tr: String,
    val categoryId: Long? = null,
    val sortType: ShoppingLiveViewerProductListSortType = ShoppingLiveViewerProductListSortType.RECOMMEND,
    val mapToItemInfo: (items: List<IShoppingLiveViewerProductItemDisplay>, isOutStock: Boolean) -> List<IShoppingLiveViewerProductListItemInfo>,
    val showErrorSnackBar: () -> Unit,
    val showLoadingView: (isLoading: Boolean) -> Unit,
    val onReceiveProduct: ((items: List<IShoppingLiveViewerProductItemDisplay>, isOutStock: Boolean) -> Unit)?,
    val initList: MutableList<IShoppingLiveViewerProductListItemInfo> = arrayListOf(),
    val isShortClip: Boolean = false,
    var productMaxDiscountApiCall: ((List<Long>, () -> Unit) -> Unit)? = null
) {
    /**
     * Both APIs are resolved from the sandbox Retrofit holder on first access only.
     */
    val liveApi: ShoppingLiveViewerLiveApi by lazy {
        ShoppingLiveViewerSandBoxRetrofit.liveApi
    }
    val shortClipApi: ShoppingLiveViewerShortClipApi by lazy {
        ShoppingLiveViewerSandBoxRetrofit.shortClipApi
    }

    private val hasMoreButton get() = initList.any { it is IShoppingLiveViewerProductListMoreBtnItemInfo }

    /**
     * Evaluated once at construction, unlike the hasMoreButton getter, which rescans initList on
     * every call.
     */
    var hasMore: Boolean = hasMoreButton

    /**
     * The path template depends on isShortClip; its braced placeholders are left unfilled here.
     */
    val productsUrl
        get() = when (isShortClip) {
            true -> "v1/shortclip/{shortclipId}/products"
            false -> "v1/broadcast/{id}/products"
        }

    var cursor: Long = Long.MAX_VALUE

    /**
     * Copies the callback reference at construction, so later assignments to
     * productMaxDiscountApiCall do not change it.
     */
    var pendingDiscountApiCall = productMaxDiscountApiCall

    /**
     * With hasMore true and a more-button item still in initList, this returns false.
     */
    fun canLoadMore() = hasMore && !hasMoreButton

    /**
     * Integer division, so 65 items give 2 and fewer than 30 give 0.
     */
    fun getPageCount(): Int? =
        if(hasMore) null else initList.size / 30 // hasMore가 true일때는 null 반환
}
