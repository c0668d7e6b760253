/*
 * Refreshes a badge LiveData from the view model's current shortClipBadge whenever a short clip
 * status arrives.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel

import androidx.lifecycle.MutableLiveData
import com.navercorp.android.selective.livecommerceviewer.data.shortclip.model.ShoppingLiveViewerShortClipStatus
import com.navercorp.android.selective.livecommerceviewer.ui.common.ShoppingLiveViewerBadge

private class InitBadgeStatusListener(private val badge: MutableLiveData<ShoppingLiveViewerBadge?>,
    private val model: ShoppingLiveViewerShortClipViewModel) :
    Function1<ShoppingLiveViewerShortClipStatus?, Unit?> {
    override fun invoke(p1: ShoppingLiveViewerShortClipStatus?) {
        // The status is ignored because the badge comes from the model, and this setter must run
        // on the main thread.
        badge.value = model.shortClipBadge
    }
}
