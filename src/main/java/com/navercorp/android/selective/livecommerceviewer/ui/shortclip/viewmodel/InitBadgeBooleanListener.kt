/*
 * Refreshes a badge LiveData from the view model whenever a Boolean arrives.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel

import androidx.lifecycle.MutableLiveData
import com.navercorp.android.selective.livecommerceviewer.ui.common.ShoppingLiveViewerBadge

private class InitBadgeBooleanListener(private val badge: MutableLiveData<ShoppingLiveViewerBadge?>,
    private val model: ShoppingLiveViewerShortClipViewModel) : Function1<Boolean?, Unit?> {
    override fun invoke(p1: Boolean?) {
        // The Boolean itself is ignored, and this setter must run on the main thread.
        badge.value = model.shortClipBadge
    }
}
