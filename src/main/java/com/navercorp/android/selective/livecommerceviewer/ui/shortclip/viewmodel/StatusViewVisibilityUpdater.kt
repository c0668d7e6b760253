package com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel

import androidx.lifecycle.MutableLiveData

internal class StatusViewVisibilityUpdater(
    private val target: MutableLiveData<Boolean>,
    private val viewModel: ShoppingLiveViewerShortClipViewModel
) : Function1<Boolean?, Unit> {
    /**
     * Recalculates the status view info visibility whenever the observed value changes.
     */
    override fun invoke(p1: Boolean?) {
        // Null or not, the observed value is unused; only isReadyForPlayback decides what target
        // receives.
        target.value = viewModel.isReadyForPlayback
    }

}
