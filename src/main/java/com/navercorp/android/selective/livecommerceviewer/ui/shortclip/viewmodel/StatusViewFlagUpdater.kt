package com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel

import androidx.lifecycle.MutableLiveData

internal class StatusViewFlagUpdater(
    private val target: MutableLiveData<Boolean>,
    private val viewModel: ShoppingLiveViewerShortClipViewModel
) : Function1<Boolean?, Unit> {
    /**
     * Recalculates the status view info visibility whenever the observed value changes.
     */
    override fun invoke(p1: Boolean?) {
        // The observed flag is never read; each change just copies isReadyForPlayback into target
        // again.
        target.value = viewModel.isReadyForPlayback
    }

}
