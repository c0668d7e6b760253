/*
 * Callback taking an Int that ignores the number and writes viewModel.isLayoutPurchaseVisible()
 * into the live data, so any Int event forces the visibility to be recomputed.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.product.detail

import androidx.lifecycle.MutableLiveData

class LayoutPurchaseVisibilityFirst(
    private val liveData: MutableLiveData<Boolean>,
    private val viewModel: ShoppingLiveViewerProductOptionSelectViewModel
) : (kotlin.Int?) -> kotlin.Unit {
    fun applyLayoutPurchaseVisibility(it: Int?) {
        liveData.value = viewModel.isLayoutPurchaseVisible()
    }

    override fun invoke(p1: Int?) {
        applyLayoutPurchaseVisibility(p1)
    }
}
