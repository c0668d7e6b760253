/*
 * Adapter that shows each emitted viewer count on the controller's viewer count view for the LIVE
 * viewer type.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.live.view

import com.navercorp.android.selective.livecommerceviewer.tools.ShoppingLiveViewerType

internal class ViewerCountItemCollector(
    private val controller: com.navercorp.android.selective.livecommerceviewer.ui.live.view.ShoppingLiveViewerLiveViewController,
) {

    suspend fun emit(value: Int) {
        // toLong widens the count without loss, so 1234 is passed as 1234L.
        this.controller.shoppingLiveViewerViewerCountView.setViewerCount(value.toLong(), true, ShoppingLiveViewerType.LIVE, null)
    }
}
