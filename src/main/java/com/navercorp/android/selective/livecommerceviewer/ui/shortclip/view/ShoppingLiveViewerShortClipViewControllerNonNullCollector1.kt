/*
 * Hides the controller's recommend tip whenever the flow emits a non-null signal.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.shortclip.view

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull

internal class ShoppingLiveViewerShortClipViewControllerNonNullCollector1(
    private val flow: Flow<Unit?>,
    private val controller: ShoppingLiveViewerShortClipViewController
) {
    suspend fun collect() {
        // Null emissions are skipped; repeated Unit signals each set visibility to false again.
        flow.filterNotNull().collectLatest { controller.setRecommendTipVisible(false) }
    }
}
