/*
 * Turns a received area position into a visibility update on the view model, for use wherever an
 * (IntArray) -> Unit is expected.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.live.view

import com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel.ShoppingLiveViewerLiveViewModel

internal class AreaPositionUpdatedListener(
    private val model: ShoppingLiveViewerLiveViewModel,
) : (IntArray) -> Unit {
    override fun invoke(areaPosition: IntArray) {
        // The flag is fixed at false, whatever position arrives.
        model.setAreaVisibility(false, areaPosition)
    }
}
