/*
 * Reacts to one loaded batch of products for one tab. It may ask the view model to apply max
 * discounts, and on a refresh it updates the empty-state flags. The constructor fixes the discount
 * switch, screen, sort type and tab, so one instance serves one list context.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel

import com.navercorp.android.selective.livecommerceviewer.data.common.model.shortform.IShoppingLiveViewerProductItemDisplay
import com.navercorp.android.selective.livecommerceviewer.ui.common.modalpager.product.ShoppingLiveViewerProductListSortType
import com.navercorp.android.selective.livecommerceviewer.ui.common.modalpager.product.productpager.ShoppingLiveViewerModalProductTab

internal class ProductListLoadedCallback(
    private val useProductMaxDiscount: Boolean,
    private val isLiveScreen: Boolean,
    private val sortType: ShoppingLiveViewerProductListSortType,
    private val viewModel: ShoppingLiveViewerLiveProductViewModel,
    private val tab: ShoppingLiveViewerModalProductTab,
) {
    fun onProductsLoaded(items: List<IShoppingLiveViewerProductItemDisplay>, isRefresh: Boolean) {
        // Max discount is applied only when the feature is on, the screen is live and the sort is
        // recommendation, and all three must hold.
        if (useProductMaxDiscount &&
            isLiveScreen &&
            sortType.isRecommend()) {
            viewModel.applyProductListMaxDiscount(items, isRefresh)
        }
        
        // Empty state changes only on refresh, so an empty appended page never marks the tab
        // empty.
        if (isRefresh) {
            viewModel.updateTabEmptyState(tab, items.isEmpty())
            // The live-wide empty flag is also set, but only for the live product tab on a live
            // screen.
            if (tab.isLiveProductTab && isLiveScreen) {
                viewModel.updateLiveProductEmptyState(items.isEmpty())
            }
        }
    }
}
