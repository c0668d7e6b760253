/*
 * Callback taking a Boolean, null allowed, whose value is ignored. Each call stores
 * viewModel.isCartButtonShown() in the live data as the cart button's visibility.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.product.detail

import androidx.lifecycle.MutableLiveData

class ShowCartButtonSecond(
    private val liveData: MutableLiveData<Boolean>,
    private val viewModel: ShoppingLiveViewerProductOptionSelectViewModel
) :
    (kotlin.Boolean?) -> kotlin.Unit {
    fun applyShowCartButton(it: Boolean?) {
        liveData.value = viewModel.isCartButtonShown()
    }

    override fun invoke(p1: Boolean?) {
        applyShowCartButton(p1)
    }
}
