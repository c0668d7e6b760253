/*
 * Adapts the view model's area-click handling to a plain (IntArray) -> Unit callback, passing each
 * clicked area position through unchanged.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.live.view

import com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel.ShoppingLiveViewerLiveViewModel

internal class AreaPositionClickedListener(
    private val model: ShoppingLiveViewerLiveViewModel,
) : (IntArray) -> Unit {
    override fun invoke(areaPosition: IntArray) {
        model.onAreaClicked(areaPosition)
    }
}
