package com.navercorp.android.selective.livecommerceviewer.ui.common.channel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull

/**
 * Requests the channel subscriber count on each non-null value of the flow, once initialized.
 *
 * @param flow The flow of nullable boolean values used as a trigger.
 *
 * @see ShoppingLiveViewerChannelViewModel.requestChannelSubscriberCountOf
 */
internal suspend fun ShoppingLiveViewerChannelViewModel.collectSubscriberCountOnBoolean(
    flow: Flow<Boolean?>
) {
    flow.filterNotNull().collectLatest {
        // True and false both trigger a request; values arriving before initialization are
        // dropped, not held until it completes.
        if (initialized) {
            requestChannelSubscriberCount()
        }
    }
}
