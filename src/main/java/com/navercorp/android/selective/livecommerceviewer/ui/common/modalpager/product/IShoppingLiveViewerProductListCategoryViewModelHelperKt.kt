/*
 * Provides the public factory for the category helper and returns it typed as the interface, so
 * callers see only that contract. It takes the tab, two coroutine scopes, the viewer request info,
 * a refresh predicate, and a suspend function that maps a Long and a String to a flow of category
 * results.
 */
@file:JvmName("IShoppingLiveViewerProductListCategoryViewModelHelperKt")

package com.navercorp.android.selective.livecommerceviewer.ui.common.modalpager.product

import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerRequestInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.ShoppingLiveViewerProductsCategoryResult
import com.navercorp.android.selective.livecommerceviewer.ui.common.modalpager.product.productpager.ShoppingLiveViewerModalProductTab
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

/**
 * The arguments reach the constructor in a different order than they are declared here, and
 * needToRefreshCategories defaults to a lambda that always returns true.
 */
fun makeShoppingLiveViewerProductListCategoryViewModelHelper(
    tab: ShoppingLiveViewerModalProductTab,
    viewModelScope: CoroutineScope,
    pageSelectedScope: CoroutineScope,
    viewerRequestInfo: ShoppingLiveViewerRequestInfo,
    needToRefreshCategories: () -> Boolean = { true },
    requestProductsCategories: suspend (Long, String) -> Flow<List<ShoppingLiveViewerProductsCategoryResult>>
): IShoppingLiveViewerProductListCategoryViewModelHelper = ShoppingLiveViewerProductListCategoryViewModelHelper(
    viewModelScope,
    pageSelectedScope,
    viewerRequestInfo,
    tab,
    needToRefreshCategories,
    requestProductsCategories
)
