package com.navercorp.android.selective.livecommerceviewer.ui.common.channel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

/**
 * Collects the latest items of the flow and hands each one to the view model.
 *
 * @param T The type of items in the flow.
 * @param flow The flow to collect items from.
 * @see ShoppingLiveViewerChannelViewModel.collectAlarmOnItem
 */
internal suspend fun <T> ShoppingLiveViewerChannelViewModel.collectAlarmOnLatest(flow: Flow<T>) {
    // A newer item cancels the handling of the previous one if that handling is still suspended.
    flow.collectLatest(action = this::collectAlarmOnItem)
}
