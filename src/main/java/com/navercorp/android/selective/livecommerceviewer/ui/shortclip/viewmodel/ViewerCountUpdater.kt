package com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel

import androidx.lifecycle.MutableLiveData

internal class ViewerCountUpdater(
    private val target: MutableLiveData<Boolean>,
    private val viewModel: ShoppingLiveViewerShortClipViewModel
) : Function1<Long?, Unit> {
    /**
     * Recalculates the viewer count and badge visibility whenever the observed count changes.
     */
    override fun invoke(p1: Long?) {
        // A null or zero count still triggers an update; the count itself is never read.
        target.value = viewModel.isProfileVisible
    }

}
