/*
 * Recomputes cart and gift unavailability from the view model on each Boolean emission, whatever
 * the emitted value, and stores it in the mediator.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.product.detail

import androidx.lifecycle.MediatorLiveData

class ShowLayoutCartGiftHandler2(
    private val liveData: MediatorLiveData<Boolean>,
    private val viewModel: ShoppingLiveViewerProductOptionSelectViewModel
) : (Boolean?) -> Unit {

    override fun invoke(value: Boolean?) {
        liveData.value = viewModel.isCartOrGiftUnavailable()
    }
}
