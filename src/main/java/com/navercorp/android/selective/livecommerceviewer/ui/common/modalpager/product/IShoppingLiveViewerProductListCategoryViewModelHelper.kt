/*
 * Contract for a product-list category helper. It exposes the selected category id, the category
 * items, the sort type, category-list visibility and an external exposure flag as StateFlows, and
 * refresh events as a SharedFlow. It also offers queries plus commands to reset, refresh, load
 * categories and choose a sort type.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.modalpager.product

import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow

interface IShoppingLiveViewerProductListCategoryViewModelHelper {

    fun isPageSelected(): Boolean

    fun isRefreshing(): Boolean

    val selectedCategoryId: StateFlow<Long>

    val categoryItems: StateFlow<List<ShoppingLiveViewerProductListCategoryItem>>

    val sortType: StateFlow<ShoppingLiveViewerProductListSortType>

    val refreshEvents: SharedFlow<Unit>

    val categoryListVisible: StateFlow<Boolean>

    val externalExposedState: StateFlow<Boolean>

    fun isCategoryEmpty(): Boolean

    fun reset()

    fun selectSortType(type: ShoppingLiveViewerProductListSortType, areaPosition: IntArray)

    fun refresh()

    fun loadCategories()

    companion object {

        const val INVALID_ID = -1L
    }
}
