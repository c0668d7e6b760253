/*
 * On every Boolean signal, including null, this recomputes the padding through
 * viewModel.cartGiftPaddingValue() and writes it to the live data. The signal's value is never
 * read.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.product.detail

import androidx.lifecycle.MutableLiveData

class CartAndGiftPaddingSecond(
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
