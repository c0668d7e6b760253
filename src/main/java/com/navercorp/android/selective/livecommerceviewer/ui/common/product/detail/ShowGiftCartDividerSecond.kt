/*
 * Each Boolean signal, including null, refreshes the gift/cart divider flag. The flag is copied
 * from viewModel.isPurchaseEnabled(), and the signal's value is never read.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.product.detail

import androidx.lifecycle.MutableLiveData

class ShowGiftCartDividerSecond(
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
