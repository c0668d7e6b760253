/*
 * Callback that ignores its Boolean argument, even null, and sets the gift/cart divider flag in
 * the live data to viewModel.isPurchaseEnabled().
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.product.detail

import androidx.lifecycle.MutableLiveData

class ShowGiftCartDividerFirst(
    private val liveData: MutableLiveData<Boolean>,
    private val viewModel: ShoppingLiveViewerProductOptionSelectViewModel
) : (kotlin.Boolean?) -> kotlin.Unit {
    fun applyShowGiftCartDivider(it: Boolean?) {
        liveData.value = viewModel.isPurchaseEnabled()
    }

    override fun invoke(p1: Boolean?) {
        applyShowGiftCartDivider(p1)
    }
}
