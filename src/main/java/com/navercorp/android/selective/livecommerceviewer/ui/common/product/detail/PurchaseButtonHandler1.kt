/*
 * Recomputes whether the purchase button is shown and pushes the answer into the mediator whenever
 * a product detail result arrives.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.product.detail

import androidx.lifecycle.MediatorLiveData
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.detail.response.ShoppingLiveProductDetailResult

class PurchaseButtonHandler1(
    private val liveData: MediatorLiveData<Boolean>,
    private val viewModel: ShoppingLiveViewerProductOptionSelectViewModel
) : (ShoppingLiveProductDetailResult?) -> Unit {

    /**
     * The emitted result is ignored and the answer comes only from the view model's current state;
     * assigning value means this must run on the main thread.
     */
    override fun invoke(invoke: ShoppingLiveProductDetailResult?) {
        liveData.value = viewModel.isPurchaseButtonShown()
    }
}
