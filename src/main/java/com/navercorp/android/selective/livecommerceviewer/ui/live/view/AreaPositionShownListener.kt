/*
 * Wraps the view model as an (IntArray) -> Unit callback; each invocation passes the area position
 * to onReplayEndClicked and does nothing else.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.live.view

import com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel.ShoppingLiveViewerLiveViewModel

internal class AreaPositionShownListener(
    private val model: ShoppingLiveViewerLiveViewModel,
) : (IntArray) -> Unit {
    override fun invoke(areaPosition: IntArray) {
        model.onReplayEndClicked(areaPosition)
    }
}
