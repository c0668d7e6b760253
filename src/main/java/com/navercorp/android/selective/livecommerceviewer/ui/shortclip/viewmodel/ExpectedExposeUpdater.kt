/*
 * Copies the view model's isExpectedExpose into a Boolean LiveData whenever a Boolean source
 * emits.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel

import androidx.lifecycle.MutableLiveData

internal class ExpectedExposeUpdater(
    private val target: MutableLiveData<Boolean>,
    private val viewModel: ShoppingLiveViewerShortClipViewModel
) : Function1<Boolean?, Unit> {
    /**
     * Recalculates the expected-expose visibility whenever the observed value changes.
     */
    override fun invoke(p1: Boolean?) {
        // The incoming value, null included, is ignored, and only the view model is read.
        target.value = viewModel.isExpectedExpose
    }

}
