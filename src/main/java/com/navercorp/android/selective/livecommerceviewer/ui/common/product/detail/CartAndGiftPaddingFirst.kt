/*
 * Callback that ignores the incoming Boolean, even null, and on each call copies
 * viewModel.cartGiftPaddingValue() into the given live data as the current cart-and-gift padding.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.product.detail

import androidx.lifecycle.MutableLiveData

class CartAndGiftPaddingFirst(
    private val liveData: MutableLiveData<Int>,
    private val viewModel: ShoppingLiveViewerProductOptionSelectViewModel
) : (kotlin.Boolean?) -> kotlin.Unit {
    fun applyCartAndGiftPadding(it: Boolean?) {
        liveData.value = viewModel.cartGiftPaddingValue()
    }

    override fun invoke(p1: Boolean?) {
        applyCartAndGiftPadding(p1)
    }
}
