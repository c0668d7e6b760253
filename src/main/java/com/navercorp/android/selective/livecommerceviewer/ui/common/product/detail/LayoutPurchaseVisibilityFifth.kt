/*
 * Callback run when the completed option list changes. It refreshes the purchase-layout visibility
 * flag from the view model.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.product.detail

import androidx.lifecycle.MutableLiveData
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.detail.display.ShoppingLiveProductOptionCompleteInfo

class LayoutPurchaseVisibilityFifth(
    private val liveData: MutableLiveData<Boolean>,
    private val viewModel: ShoppingLiveViewerProductOptionSelectViewModel
) : (List<ShoppingLiveProductOptionCompleteInfo>?) -> kotlin.Unit {
    override fun invoke(p1: List<ShoppingLiveProductOptionCompleteInfo>?) {
        applyLayoutPurchaseVisibility(p1)
    }

    /**
     * The list, null or not, is not read, so the view model must already reflect the new list.
     * Assigning value goes through MutableLiveData.setValue, which must run on the main thread.
     */
    fun applyLayoutPurchaseVisibility(it: List<ShoppingLiveProductOptionCompleteInfo>?) {
        liveData.value = viewModel.isLayoutPurchaseVisible()
    }
}
