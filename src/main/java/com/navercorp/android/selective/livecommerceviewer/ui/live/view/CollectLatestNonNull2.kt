package com.navercorp.android.selective.livecommerceviewer.ui.live.view

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull

/**
 * Collects the latest non-null values of a flow and forwards each to
 * [ShoppingLiveViewerLiveViewController.setLiveWatchVisible].
 */
internal class CollectLatestNonNull2(
    private val flow: Flow<Boolean>,
    private val controller: ShoppingLiveViewerLiveViewController,
) {
    /**
     * Suspends until the flow completes or the calling coroutine is cancelled.
     */
    suspend operator fun invoke(scope: CoroutineScope) {
        // collectLatest cancels an unfinished setLiveWatchVisible call when a newer value arrives.
        flow.filterNotNull().collectLatest { visible ->
            controller.setLiveWatchVisible(visible)
        }
    }
}
