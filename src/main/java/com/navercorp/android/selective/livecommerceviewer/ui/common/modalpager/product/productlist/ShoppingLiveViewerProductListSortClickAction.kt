package com.navercorp.android.selective.livecommerceviewer.ui.common.modalpager.product.productlist

import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.detail.ShoppingLivePopupWindow
import com.navercorp.android.selective.livecommerceviewer.databinding.FragmentShoppingLiveViewerModalProductBinding

/**
 * Click on the sort text: opens the sort popup under it on the tab's current sort type, and applies
 * the picked type to the controller's tab.
 */
internal class ShoppingLiveViewerProductListSortClickAction(
    private val binding: FragmentShoppingLiveViewerModalProductBinding,
    private val controller: ShoppingLiveViewerProductListCategoryViewController,
) : (IntArray) -> Unit {

    override fun invoke(areaPosition: IntArray) {
        val viewModel = controller.categoryProductViewModel
        val tab = controller.tab
        ShoppingLivePopupWindow.ProductSortType(
            sortType = viewModel.getSortTypeOfTab(tab),
            onClickSortType = { sortType -> viewModel.applySort(tab, sortType, areaPosition) },
            onDismiss = {},
        ).showPopupWindow(binding.priceText)
    }
}
