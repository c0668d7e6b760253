package com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel

import androidx.lifecycle.MutableLiveData

internal class TitleUpdater(
    private val target: MutableLiveData<Boolean>,
    private val viewModel: ShoppingLiveViewerShortClipViewModel
) : Function1<String?, Unit> {
    /**
     * Recalculates the title visibility whenever the observed text changes.
     */
    override fun invoke(p1: String?) {
        // The text itself is unused; only isLikeVisible decides the value written to target.
        target.value = viewModel.isLikeVisible
    }

}
