/*
 * On any Boolean change, ignores the value and sets the mediator to whether the view model reports
 * cart or gift as unavailable.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.product.detail

import androidx.lifecycle.MediatorLiveData

class ShowLayoutCartGiftHandler1(
    private val liveData: MediatorLiveData<Boolean>,
    private val viewModel: ShoppingLiveViewerProductOptionSelectViewModel
) : (Boolean?) -> Unit {

    override fun invoke(value: Boolean?) {
        liveData.value = viewModel.isCartOrGiftUnavailable()
    }
}
