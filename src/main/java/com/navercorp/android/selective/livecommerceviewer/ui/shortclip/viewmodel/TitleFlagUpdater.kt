package com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel

import androidx.lifecycle.MutableLiveData

internal class TitleFlagUpdater(
    private val target: MutableLiveData<Boolean>,
    private val viewModel: ShoppingLiveViewerShortClipViewModel
) : Function1<Boolean?, Unit> {
    /**
     * Recalculates the title visibility whenever the observed value changes.
     */
    override fun invoke(p1: Boolean?) {
        // The flag passed in is ignored; target always mirrors the current isLikeVisible.
        target.value = viewModel.isLikeVisible
    }

}
