/*
 * Mirrors the view model's isProfileVisible into a Boolean LiveData each time a badge value
 * arrives.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel

import androidx.lifecycle.MutableLiveData
import com.navercorp.android.selective.livecommerceviewer.ui.common.ShoppingLiveViewerBadge

internal class BadgeUpdater(
    private val target: MutableLiveData<Boolean>,
    private val viewModel: ShoppingLiveViewerShortClipViewModel
) : Function1<ShoppingLiveViewerBadge?, Unit> {
    /**
     * Recalculates the viewer count and badge visibility whenever the badge changes.
     */
    override fun invoke(p1: ShoppingLiveViewerBadge?) {
        // Even a null badge triggers an update, because the argument is never read.
        target.value = viewModel.isProfileVisible
    }

}
