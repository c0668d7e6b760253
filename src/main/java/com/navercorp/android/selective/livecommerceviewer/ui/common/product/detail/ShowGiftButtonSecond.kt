/*
 * Callback taking a Boolean, null allowed, whose value is ignored. Each call stores
 * viewModel.isGiftButtonShown() in the live data as the gift button's visibility.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.product.detail

import androidx.lifecycle.MutableLiveData

class ShowGiftButtonSecond(
    private val liveData: MutableLiveData<Boolean>,
    private val viewModel: ShoppingLiveViewerProductOptionSelectViewModel
) :
    (kotlin.Boolean?) -> kotlin.Unit {
    fun applyShowGiftButton(it: Boolean?) {
        liveData.value = viewModel.isGiftButtonShown()
    }

    override fun invoke(p1: Boolean?) {
        applyShowGiftButton(p1)
    }
}
