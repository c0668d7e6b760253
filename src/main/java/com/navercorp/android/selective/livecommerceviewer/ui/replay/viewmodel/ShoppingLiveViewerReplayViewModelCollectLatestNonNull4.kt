package com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.mapNotNull

/**
 * Collects the non-null values of this flow, cancelling the previous action when a new value arrives.
 */
internal suspend inline fun <reified T> Flow<T>.collectLatestNonNull4(
    viewModel: ShoppingLiveViewerReplayViewModel,
) = mapNotNull { it }.collectLatest {
    // Null values were already dropped, so every value reaching here must be a
    // ShoppingLiveViewerReplayUiAction, or the cast throws and ends collection.
    viewModel.post(it as ShoppingLiveViewerReplayUiAction)
}
