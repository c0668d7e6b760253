/*
 * Callback fired with the selected-option info. It refreshes the purchase-layout visibility flag
 * from the view model.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.product.detail

import androidx.lifecycle.MutableLiveData
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.detail.display.ShoppingLiveProductDetailDisplayOptionSelectedInfo

class LayoutPurchaseVisibilitySecond(
    private val liveData: MutableLiveData<Boolean>,
    private val viewModel: ShoppingLiveViewerProductOptionSelectViewModel
) :
    (ShoppingLiveProductDetailDisplayOptionSelectedInfo?) -> kotlin.Unit {
    /**
     * The selected info itself is not inspected, so a null selection still triggers the update.
     * The view model must hold the new selection before this runs, or the flag reflects stale
     * state.
     */
    fun applyLayoutPurchaseVisibility(it: ShoppingLiveProductDetailDisplayOptionSelectedInfo?) {
        liveData.value = viewModel.isLayoutPurchaseVisible()
    }

    override fun invoke(p1: ShoppingLiveProductDetailDisplayOptionSelectedInfo?) {
        applyLayoutPurchaseVisibility(p1)
    }
}
