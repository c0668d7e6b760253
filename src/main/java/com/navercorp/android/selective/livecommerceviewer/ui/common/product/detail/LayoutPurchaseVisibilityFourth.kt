/*
 * Callback taking a Boolean that disregards its value, null included, and stores
 * viewModel.isLayoutPurchaseVisible() in the live data so purchase-layout visibility is
 * recomputed.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.product.detail

import androidx.lifecycle.MutableLiveData

class LayoutPurchaseVisibilityFourth(
    private val liveData: MutableLiveData<Boolean>,
    private val viewModel: ShoppingLiveViewerProductOptionSelectViewModel
) : (kotlin.Boolean?) -> kotlin.Unit {
    fun applyLayoutPurchaseVisibility(it: Boolean?) {
        liveData.value = viewModel.isLayoutPurchaseVisible()
    }

    override fun invoke(p1: Boolean?) {
        applyLayoutPurchaseVisibility(p1)
    }
}
