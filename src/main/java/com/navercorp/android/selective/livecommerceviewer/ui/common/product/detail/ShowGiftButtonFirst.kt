/*
 * Callback fired with a product-detail result that recomputes whether the gift button is shown.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.product.detail

import androidx.lifecycle.MutableLiveData
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.detail.response.ShoppingLiveProductDetailResult

class ShowGiftButtonFirst(
    private val liveData: MutableLiveData<Boolean>,
    private val viewModel: ShoppingLiveViewerProductOptionSelectViewModel
) : (ShoppingLiveProductDetailResult?) -> kotlin.Unit {
    /**
     * The result is not read. The flag comes from viewModel.isGiftButtonShown(), so the detail
     * must already be stored in the view model.
     */
    fun applyShowGiftButton(it: ShoppingLiveProductDetailResult?) {
        liveData.value = viewModel.isGiftButtonShown()
    }

    override fun invoke(p1: ShoppingLiveProductDetailResult?) {
        applyShowGiftButton(p1)
    }
}
