package com.navercorp.android.selective.livecommerceviewer.ui.common.channel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull

/**
 * Collects the latest non-null boolean values from the flow and sets the alarm state from each.
 *
 * @param flow The flow to collect boolean values from.
 *
 * @see ShoppingLiveViewerChannelViewModel.setAlarmOnOf
 */
internal suspend fun ShoppingLiveViewerChannelViewModel.collectAlarmOnNonNull(
    flow: Flow<Boolean?>
) {
    // Nulls are dropped, so a null leaves the alarm state unchanged instead of clearing it.
    flow.filterNotNull().collectLatest { alarmOn ->
        setAlarmOn(alarmOn)
    }
}
