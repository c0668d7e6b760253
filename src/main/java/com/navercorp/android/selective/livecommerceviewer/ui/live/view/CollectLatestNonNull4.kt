package com.navercorp.android.selective.livecommerceviewer.ui.live.view

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull

/**
 * Small wrapper that collects the latest non-null values of a flow of Booleans and forwards them to
 * [ShoppingLiveViewerLiveViewController.applyEnabledState].
 */
internal class CollectLatestNonNull4(
    private val flow: Flow<Boolean?>,
    private val controller: ShoppingLiveViewerLiveViewController,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // A null is skipped instead of being treated as disabled, so the last applied state stays;
        // newer values cancel unfinished work.
        flow.filterNotNull().collectLatest { enabled ->
            controller.applyEnabledState(enabled)
        }
    }
}
