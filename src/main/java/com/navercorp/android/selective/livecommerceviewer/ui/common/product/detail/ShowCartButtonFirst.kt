package com.navercorp.android.selective.livecommerceviewer.ui.common.product.detail

import androidx.lifecycle.e0_2
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.detail.response.ShoppingLiveProductDetailResult

/**
 * A new detail result, null included, recomputes cart button visibility from the view model. The
 * result itself is not read.
 */
class ShowCartButtonFirst(
    private val liveData: e0_2<Boolean>,
    private val viewModel: ShoppingLiveViewerProductOptionSelectViewModel
) : (ShoppingLiveProductDetailResult?) -> kotlin.Unit {
    fun applyShowCartButton(it: ShoppingLiveProductDetailResult?) {
        liveData.value = viewModel.isCartButtonShown()
    }

    override fun invoke(p1: ShoppingLiveProductDetailResult?) {
        applyShowCartButton(p1)
    }
}
