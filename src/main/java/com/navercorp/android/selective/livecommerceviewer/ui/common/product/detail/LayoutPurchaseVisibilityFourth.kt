package com.navercorp.android.selective.livecommerceviewer.ui.common.product.detail

import androidx.lifecycle.e0_2

/**
 * The Boolean flag is ignored whether null or not. The view model alone decides visibility.
 */
class LayoutPurchaseVisibilityFourth(
    private val liveData: e0_2<Boolean>,
    private val viewModel: ShoppingLiveViewerProductOptionSelectViewModel
) : (kotlin.Boolean?) -> kotlin.Unit {
    fun applyLayoutPurchaseVisibility(it: Boolean?) {
        liveData.value = viewModel.isLayoutPurchaseVisible()
    }

    override fun invoke(p1: Boolean?) {
        applyLayoutPurchaseVisibility(p1)
    }
}
