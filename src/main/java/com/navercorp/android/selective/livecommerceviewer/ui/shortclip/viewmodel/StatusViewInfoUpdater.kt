/*
 * Writes the view model's isReadyForPlayback into a Boolean LiveData each time the short clip
 * status changes.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel

import androidx.lifecycle.MutableLiveData
import com.navercorp.android.selective.livecommerceviewer.data.shortclip.model.ShoppingLiveViewerShortClipStatus

internal class StatusViewInfoUpdater(
    private val target: MutableLiveData<Boolean>,
    private val viewModel: ShoppingLiveViewerShortClipViewModel
) : Function1<ShoppingLiveViewerShortClipStatus?, Unit> {
    /**
     * Recalculates the status view info visibility whenever the short clip status changes.
     */
    override fun invoke(p1: ShoppingLiveViewerShortClipStatus?) {
        // The status argument is not read, so a null status still triggers a recomputation from
        // the view model.
        target.value = viewModel.isReadyForPlayback
    }

}
