/*
 * Does the same recalculation as the result-driven handler, but for a Boolean source; the emitted
 * value is ignored and isPurchaseButtonShown() decides.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.product.detail

import androidx.lifecycle.MediatorLiveData

class PurchaseButtonHandler2(
    private val liveData: MediatorLiveData<Boolean>,
    private val viewModel: ShoppingLiveViewerProductOptionSelectViewModel
) : (Boolean?) -> Unit {

    override fun invoke(value: Boolean?) {
        liveData.value = viewModel.isPurchaseButtonShown()
    }
}
