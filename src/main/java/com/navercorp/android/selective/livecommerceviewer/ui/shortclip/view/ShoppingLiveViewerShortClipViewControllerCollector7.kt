/*
 * Copies each string emitted by the flow into the controller's search text until the calling
 * coroutine stops collecting.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.shortclip.view

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

internal class ShoppingLiveViewerShortClipViewControllerCollector7(
    private val flow: Flow<String>,
    private val controller: ShoppingLiveViewerShortClipViewController
) {
    suspend fun collect() {
        // Never returns while the flow stays active.
        flow.collectLatest { value -> controller.setSearchText(value) }
    }
}
