package com.navercorp.android.selective.livecommerceviewer.ui.common.product.detail

import androidx.lifecycle.e0_2

/**
 * The incoming value, null included, is ignored. Every call re-reads the padding from the view
 * model.
 */
class CartAndGiftPaddingFirst(
    private val liveData: e0_2<Int>,
    private val viewModel: ShoppingLiveViewerProductOptionSelectViewModel
) : (kotlin.Boolean?) -> kotlin.Unit {
    fun applyCartAndGiftPadding(it: Boolean?) {
        liveData.value = viewModel.getCartGiftPadding()
    }

    override fun invoke(p1: Boolean?) {
        applyCartAndGiftPadding(p1)
    }
}
