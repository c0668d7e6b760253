/*
 * Callback whose Boolean argument is unused. Each call writes viewModel.isPurchaseEnabled() into
 * the live data that drives the gift/cart divider.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.product.detail

import androidx.lifecycle.MutableLiveData

class ShowGiftCartDividerThird(
    private val liveData: MutableLiveData<Boolean>,
    private val viewModel: ShoppingLiveViewerProductOptionSelectViewModel
) : (Boolean?) -> kotlin.Unit {
    fun applyShowGiftCartDivider(it: Boolean?) {
        liveData.value = viewModel.isPurchaseEnabled()
    }

    override fun invoke(p1: Boolean?) {
        applyShowGiftCartDivider(p1)
    }
}
