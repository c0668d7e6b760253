/*
 * Callback fired with a product-detail result, null included. It recomputes purchase-layout
 * visibility from the view model.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.product.detail

import androidx.lifecycle.MutableLiveData
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.detail.response.ShoppingLiveProductDetailResult

class LayoutPurchaseVisibilityThird(
    private val liveData: MutableLiveData<Boolean>,
    private val viewModel: ShoppingLiveViewerProductOptionSelectViewModel
) : (ShoppingLiveProductDetailResult?) -> kotlin.Unit {
    /**
     * The result is not read. The answer comes entirely from viewModel.isLayoutPurchaseVisible(),
     * so the view model must already hold the loaded detail.
     */
    fun applyLayoutPurchaseVisibility(it: ShoppingLiveProductDetailResult?) {
        liveData.value = viewModel.isLayoutPurchaseVisible()
    }

    override fun invoke(p1: ShoppingLiveProductDetailResult?) {
        applyLayoutPurchaseVisibility(p1)
    }
}
