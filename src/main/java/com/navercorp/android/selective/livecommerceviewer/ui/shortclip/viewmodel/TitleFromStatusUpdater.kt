/*
 * On each short clip status change, sets a Boolean LiveData to the view model's current
 * isLikeVisible.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel

import androidx.lifecycle.MutableLiveData
import com.navercorp.android.selective.livecommerceviewer.data.shortclip.model.ShoppingLiveViewerShortClipStatus

internal class TitleFromStatusUpdater(
    private val target: MutableLiveData<Boolean>,
    private val viewModel: ShoppingLiveViewerShortClipViewModel
) : Function1<ShoppingLiveViewerShortClipStatus?, Unit> {
    /**
     * Recalculates the title visibility whenever the short clip status changes.
     */
    override fun invoke(p1: ShoppingLiveViewerShortClipStatus?) {
        // Nothing from the status argument is used, and the value comes only from the view model.
        target.value = viewModel.isLikeVisible
    }

}
