/*
 * Updates a Boolean LiveData with the view model's isLikeVisible whenever a Boolean source emits.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel

import androidx.lifecycle.MutableLiveData

internal class TitleVisibilityUpdater(
    private val target: MutableLiveData<Boolean>,
    private val viewModel: ShoppingLiveViewerShortClipViewModel
) : Function1<Boolean?, Unit> {
    /**
     * Recalculates the title visibility whenever the observed value changes.
     */
    override fun invoke(p1: Boolean?) {
        // The emitted Boolean, even null, plays no part in the result.
        target.value = viewModel.isLikeVisible
    }

}
