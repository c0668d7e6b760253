/*
 * Shows the view's recommend popup whenever the given flow emits true; null and false values
 * trigger nothing.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.core

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull

internal class ShoppingLiveViewerFullTypeViewRecommendPopupCollector(
    private val flow: Flow<Boolean?>,
    private val view: ShoppingLiveViewerFullTypeView,
) {

    /**
     * Suspends until the flow completes or the calling coroutine is cancelled.
     */
    suspend operator fun invoke() {
        flow.filterNotNull().collectLatest {
            if (it) {
                view.showRecommendPopup()
            }
        }
    }
}
