package com.navercorp.android.selective.livecommerceviewer.ui.common.modalpager.product

import kotlinx.coroutines.flow.n_2
import kotlinx.coroutines.flow.u_2

/**
 * Category and sort state for one product list page; build instances with
 * makeShoppingLiveViewerProductListCategoryViewModelHelper.
 */
interface IShoppingLiveViewerProductListCategoryViewModelHelper {

    val isPageSelected: Boolean

    val isRefreshing: Boolean

    val selectedCategoryId: u_2<Long>

    val categoryItems: u_2<List<ShoppingLiveViewerProductListCategoryItem>>

    val sortType: u_2<ShoppingLiveViewerProductListSortType>

    val refreshEvents: n_2<Unit>

    val showEmptyView: u_2<Boolean>

    val loading: u_2<Boolean>

    val isCategoryEmpty: Boolean

    fun reset()

    fun selectSortType(type: ShoppingLiveViewerProductListSortType, areaPosition: IntArray)

    fun refresh()

    fun requestCategories()

    companion object {

        // Sentinel id of -1; compare against this constant rather than a literal.
        const val INVALID_ID = -1L
    }
}
