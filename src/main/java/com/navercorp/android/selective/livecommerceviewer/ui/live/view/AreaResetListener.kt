/*
 * A no-argument callback that calls resetPolling on the view model each time it is invoked,
 * carrying no data of its own.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.live.view

import com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel.ShoppingLiveViewerLiveViewModel

internal class AreaResetListener(
    private val model: ShoppingLiveViewerLiveViewModel,
) : () -> Unit {
    override fun invoke() {
        model.resetPolling()
    }
}
