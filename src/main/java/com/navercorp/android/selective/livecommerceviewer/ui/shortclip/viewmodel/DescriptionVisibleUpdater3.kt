/*
 * Observer for a clip-status source: it ignores the status it receives and recomputes visible from
 * model.isChannelProfileShown(); setting a MediatorLiveData value this way must happen on the main
 * thread.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel

import androidx.lifecycle.MediatorLiveData
import com.navercorp.android.selective.livecommerceviewer.data.shortclip.model.ShoppingLiveViewerShortClipStatus

private class DescriptionVisibleUpdater3(
    private val visible: MediatorLiveData<Boolean>,
    private val model: ShoppingLiveViewerShortClipViewModel,
) : (ShoppingLiveViewerShortClipStatus?) -> Unit {
    override fun invoke(value: ShoppingLiveViewerShortClipStatus?) {
        visible.value = model.isChannelProfileShown()
    }
}
