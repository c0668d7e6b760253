package com.navercorp.android.selective.livecommerceviewer.ui.live.view

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull

/**
 * Small wrapper that collects the latest non-null values of a flow and forwards them to
 * [ShoppingLiveViewerLiveViewController.submitList].
 */
internal class CollectLatestNonNull3(
    private val flow: Flow<List<Any>?>,
    private val controller: ShoppingLiveViewerLiveViewController,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // Null emissions are dropped, so a null never clears the list; a newer list cancels an
        // unfinished submitList call.
        flow.filterNotNull().collectLatest { list ->
            controller.submitList(list)
        }
    }
}
