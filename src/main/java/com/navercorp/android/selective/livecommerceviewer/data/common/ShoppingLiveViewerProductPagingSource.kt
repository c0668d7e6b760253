/*
 * Loads product lists page by page for either a live broadcast or a short clip and feeds them into
 * a PageKeyedDataSource, with `info` holding the shared paging state and callbacks. loadInitial
 * either re-delivers the cached `info.initList` after the pending-discount hook or fetches the
 * page at `info.getPageCount()`; loadAfter fetches the page at its key. Each fetch runs through
 * requestProducts, which calls the matching API and updates `info.cursor` and `info.hasMore`. It
 * then runs the max-discount hook before the mapped items are appended to `info.initList` and
 * handed to the callback.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common

import androidx.paging.PageKeyedDataSource
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkConfigsManager
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.IShoppingLiveViewerProductListItemInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.ShoppingLiveViewerProductItemInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.ShoppingLiveViewerProductListResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.shortform.IShoppingLiveViewerProductItemDisplay
import com.navercorp.android.selective.livecommerceviewer.tools.extension.requestApiWithDefaults
import kotlinx.coroutines.flow.flow

class ShoppingLiveViewerProductPagingSource(
    private val info: ShoppingLiveViewerProductPagingSourceInfo,
) : PageKeyedDataSource<Int, IShoppingLiveViewerProductListItemInfo>() {

    private fun requestProducts(
        key: Int,
        fromWhere: String,
        onSuccess: (List<IShoppingLiveViewerProductListItemInfo>) -> Unit,
    ) {
        // When this config check passes, nothing is requested and onSuccess is not invoked, so the
        // paging callback receives no result.
        if (ShoppingLiveViewerSdkConfigsManager.isSolutionExternalProductExpose()) {
            return
        }
        // Key 0 is treated as the first page; only then is the loading view shown and
        // `isFirstLoading` passed to onReceiveProduct.
        val isFirstLoading = key == 0
        if (isFirstLoading) {
            info.showLoadingView(true)
        }

        val requestDataString = info.run {
            "broadcastId=$id, attachmentType=${tabType.attachmentType}, tr=$tr, categoryId = $categoryId, sortType = $sortType, key=$key"
        }

        requestApiWithDefaults<ShoppingLiveViewerProductListResult<out IShoppingLiveViewerProductItemDisplay>>(
            scope = info.scope,
            tag = TAG,
            message = "${info.productsUrl} - $TAG > $fromWhere > requestProducts : \n요청데이터 : $requestDataString",
            onRequest = {
                flow {
                    // `info.id` is sent as a broadcast id or a short clip id depending on
                    // `isShortClip`; both APIs get the same page, size, tr, category and sort
                    // values.
                    val response = if (!info.isShortClip) {
                        info.liveApi.requestProducts(
                            broadcastId = info.id,
                            attachmentType = info.tabType.attachmentType,
                            page = key,
                            size = PAGE_SIZE,
                            tr = info.tr,
                            categoryId = info.categoryId,
                            sort = info.sortType,
                        )
                    } else {
                        info.shortClipApi.requestProductList(
                            shortClipId = info.id,
                            attachmentType = info.tabType.attachmentType,
                            page = key,
                            size = PAGE_SIZE,
                            tr = info.tr,
                            categoryId = info.categoryId,
                            sort = info.sortType,
                        )
                    }
                    // The flow emits exactly one response per request.
                    emit(response)
                }
            },
            onComplete = { response ->
                info.cursor = response.totalPage ?: 0L
                info.hasMore = (response.page ?: 0L) >= info.cursor - 1L
                val products = response.list.orEmpty()

                if (isFirstLoading || products.isNotEmpty()) {
                    // The first page is always reported, even when empty, while later pages are
                    // reported only if they contain products.
                    info.onReceiveProduct?.invoke(products, isFirstLoading)
                }

                requestProductMaxDiscount(
                    productNoList = products.mapNotNull {
                        // Products without a key are left out of the discount request.
                        it.getSmartStoreProductKeyIfNotWait()?.toLong()
                    },
                    onComplete = {
                        val newItems = info.mapToItemInfo(products, info.canLoadMore())
                        info.initList.addAll(newItems)

                        onSuccess(newItems)

                        // 완전 끝!!!
                        info.showLoadingView(false)
                    }
                )
            },
            onError = {
                info.showErrorSnackBar()
                info.showLoadingView(false)
            },
        )
    }

    private fun requestPendingDiscount(
        productNoList: List<Long>,
        onComplete: () -> Unit,
    ) {
        // With no hook set, onComplete runs at once; otherwise the hook is responsible for calling
        // it.
        info.pendingDiscountApiCall?.invoke(productNoList, onComplete) ?: onComplete.invoke()
        // Clearing the hook means it runs at most once until `info` sets a new one.
        info.pendingDiscountApiCall = null
    }

    private fun requestProductMaxDiscount(
        productNoList: List<Long>,
        onComplete: () -> Unit,
    ) {
        // Same fallback as the pending hook: without a max-discount hook, mapping and delivery
        // continue immediately.
        info.productMaxDiscountApiCall?.invoke(productNoList, onComplete) ?: onComplete.invoke()
        info.pendingDiscountApiCall = null
    }

    override fun loadAfter(
        params: LoadParams<Int>,
        callback: LoadCallback<Int, IShoppingLiveViewerProductListItemInfo>,
    ) {
        val afterKey = params.key

        requestProducts(afterKey, "loadAfter()") {
            // The next key comes from `info.getPageCount()`; a null key tells the paging library
            // there are no more pages.
            callback.onResult(it, info.getPageCount())
        }
    }

    override fun loadBefore(
        params: LoadParams<Int>,
        callback: LoadCallback<Int, IShoppingLiveViewerProductListItemInfo>,
    ) {
        // no-op
    }

    override fun loadInitial(
        params: LoadInitialParams<Int>,
        callback: LoadInitialCallback<Int, IShoppingLiveViewerProductListItemInfo>,
    ) {
        if (info.initList.isEmpty()) {
            val startKey = info.getPageCount()
            // When no start key is available, nothing is requested.
            if (startKey != null) {
                requestProducts(
                    key = startKey,
                    "loadInitial()",
                ) {
                    // No previous key is passed because loadBefore does nothing; paging only moves
                    // forward.
                    callback.onResult(it, null, info.getPageCount())
                }
            }
        } else {
            // Items cached from an earlier load are reused instead of being refetched; only
            // ShoppingLiveViewerProductItemInfo entries contribute keys to the discount request.
            requestPendingDiscount(
                productNoList = info.initList.mapNotNull {
                    (it as? ShoppingLiveViewerProductItemInfo)?.getSmartStoreProductKeyIfNotWait()?.toLong()
                },
                onComplete = {
                    callback.onResult(
                        info.initList,
                        null,
                        info.getPageCount(),
                    )
                },
            )
        }
    }

    companion object {
        /**
         * This size is sent to both the live and short clip product APIs.
         */
        const val PAGE_SIZE = 30
        private val TAG =
            ShoppingLiveViewerProductPagingSource::class.java.simpleName
    }
}
