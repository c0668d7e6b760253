package com.navercorp.android.selective.livecommerceviewer.ui.common.channel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull

/**
 * Requests the channel subscriber count on each non-null value of the flow, once initialized.
 *
 * @param flow The flow of nullable unit values used as a trigger.
 *
 * @see ShoppingLiveViewerChannelViewModel.requestChannelSubscriberCountOf
 */
internal suspend fun ShoppingLiveViewerChannelViewModel.collectSubscriberCountOnUnit(
    flow: Flow<Unit?>
) {
    flow.filterNotNull().collectLatest {
        // The Unit carries no data; each non-null emission is a trigger, and ones before
        // initialization are dropped, not held.
        if (initialized) {
            requestChannelSubscriberCount()
        }
    }
}
