package com.navercorp.android.selective.livecommerceviewer.ui.common.product.detail

import androidx.lifecycle.e0_2

/**
 * The argument is unused. Each call republishes isPurchaseEnabled as the divider flag.
 */
class ShowGiftCartDividerThird(
    private val liveData: e0_2<Boolean>,
    private val viewModel: ShoppingLiveViewerProductOptionSelectViewModel
) : (Boolean?) -> kotlin.Unit {
    fun applyShowGiftCartDivider(it: Boolean?) {
        liveData.value = viewModel.isPurchaseEnabled()
    }

    override fun invoke(p1: Boolean?) {
        applyShowGiftCartDivider(p1)
    }
}
