/*
 * Copies each string emitted by the flow into the controller's notice text until the calling
 * coroutine stops collecting.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.shortclip.view

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

internal class ShoppingLiveViewerShortClipViewControllerCollector8(
    private val flow: Flow<String>,
    private val controller: ShoppingLiveViewerShortClipViewController
) {
    suspend fun collect() {
        // collectLatest: a newer value cancels unfinished handling.
        flow.collectLatest { value -> controller.setNoticeText(value) }
    }
}
